/*
 * Maps the built-in module's login user details between the LoginUserDetails API and
 * XdLoginUserDetails entities; every entity created here belongs to XdCoreAuthModule.instance, and
 * lookups match by login.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.dnq.details.JetPassLoginUserDetails
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.reflect.KClass
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The built-in module's login and password details (the user service's own passwords) as the user details DAO reads
 * and writes them.
 */
@Component
class LoginUserDetailsSerializer : BaseUserDetailsSerializer<LoginUserDetails, XdLoginUserDetails>() {
    override val entityType: XdLoginUserDetails.Companion = XdLoginUserDetails
    override val apiType: KClass<LoginUserDetails> = LoginUserDetails::class

    /**
     * Only the login is taken from the item; the second constructor argument is passed as null.
     */
    override fun createEntity(item: LoginUserDetails, setting: XdAuthModule?, user: XdUser): XdLoginUserDetails =
        XdLoginUserDetails.new(item.login, null, XdCoreAuthModule.instance)

    /**
     * Runs the base update first, then the login. A null login leaves the stored login as it is,
     * and an equal login is not written again: renaming "a" to "b" writes once, while "a" to "a"
     * writes nothing.
     */
    override fun updateEntity(xd: XdLoginUserDetails, item: LoginUserDetails) {
        super.updateEntity(xd, item)
        item.login?.let { if (it != xd.login) xd.login = it }
    }

    override fun wrapEntity(xd: XdLoginUserDetails) = JetPassLoginUserDetails(xd, daoContainer)

    /**
     * Matches the login exactly; when several details match, the first one wins, and no match
     * returns null.
     */
    override fun resolveUserDetails(item: LoginUserDetails): LoginUserDetails? = legacyTransactional {
        XdLoginUserDetails.query(XdLoginUserDetails::login eq item.login).firstOrNull()?.let { wrapEntity(it) }
    }
}
