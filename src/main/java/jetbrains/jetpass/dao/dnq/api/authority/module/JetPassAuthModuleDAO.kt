package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.login.LoginHandler
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.authModule.AuthModuleProviderManager
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

/**
 * Resolved lazily from the Spring context on first access instead of being injected.
 */
private val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()

private val coreAuthModuleHolder by SpringUtils.bean<CoreAuthModuleHolder>()

private val loginHandler by SpringUtils.bean<LoginHandler>()

private val authModuleProviderManager by SpringUtils.bean<AuthModuleProviderManager>()

/**
 * The auth modules of the service; each module is wrapped by the provider of its kind.
 */
class JetPassAuthModuleDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<AuthModule, XdAuthModule>(container) {
    override val entityType = XdAuthModule

    override val apiType: Class<AuthModule> = AuthModule::class.java

    override val security = JetPassLowLevelAccessSecurity<XdAuthModule>()

    override val queryExecutor = QueryExecutor(XdAuthModule, security)

    override fun wrapEntity(xd: XdAuthModule): AuthModule = authModuleProviderManager.getProvider(xd).wrapEntity(xd)

    override fun resolveOrNull(id: String): XdAuthModule? = XdAuthModule.resolve(id)

    /**
     * Authenticates the credentials with the first auth module that accepts them and resolves the
     * attempt to user details; a user is created only when [mayCreateUsers] is set.
     */
    fun login(credentials: Credentials, mayCreateUsers: Boolean): UserDetails {
        val attempt = loginHandler.tryAuthenticate(credentials).first().unfoldOrThrow { throw it }
        return loginHandler.resolve(attempt, credentials.context, null, mayCreateUsers).unfoldOrThrow { throw it }
    }
}
