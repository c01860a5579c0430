package jetbrains.jetpass.auth.module.core.dnq.ui

import jetbrains.jetpass.auth.module.core.dnq.details.JetPassLoginUserDetails
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query

/**
 * Checks a login and password against the details that the built-in module keeps itself; null when
 * no such login exists or the password does not match.
 */
class CorePasswordAuthenticationHandler(
        private val daoContainer: JetPassDAOContainer
) : PasswordAuthenticationHandler<LoginUserDetails> {

    override fun authenticate(credentials: UsernamePasswordCredentials): LoginUserDetails? = legacyTransactional {
        XdLoginUserDetails.query(XdLoginUserDetails::login eq credentials.username)
                .asSequence().firstOrNull { it.authSetting is XdCoreAuthModule && it.matches(credentials.password) }
                ?.let { JetPassLoginUserDetails(it, daoContainer) }
    }
}
