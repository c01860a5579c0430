package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.ResolveResult
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassUserDetailsDAO
import jetbrains.jetpass.dao.dnq.api.authority.module.BaseAuthModuleProvider
import kotlinx.dnq.util.setIfDefined
import org.springframework.stereotype.Component

/**
 * The built-in module (a singleton) as the auth module DAO lists, reads and updates it.
 */
@Component
class CoreAuthModuleProvider : BaseAuthModuleProvider<CoreAuthModule, XdCoreAuthModule>() {
    override val apiType: Class<CoreAuthModule>
        get() = CoreAuthModule::class.java

    override val entityType: XdCoreAuthModule.Companion
        get() = XdCoreAuthModule

    /**
     * There is one built-in module: it is the one entity of its type.
     */
    override fun createEntity(item: CoreAuthModule): XdCoreAuthModule = XdCoreAuthModule.instance

    override fun wrapEntity(xd: XdCoreAuthModule) = JetPassCoreAuthModule(xd, container)

    override fun updateEntity(xd: XdCoreAuthModule, item: CoreAuthModule) {
        super.updateEntity(xd, item)
        xd.setIfDefined(XdCoreAuthModule::registrationEnabled, item.isRegistrationEnabled)
        xd.setIfDefined(XdCoreAuthModule::passwordRestoreEnabled, item.isPasswordRestoreEnabled)
        xd.setIfDefined(XdCoreAuthModule::reCaptchaEnabled, item.isCaptchaEnabled)
        xd.setIfDefined(XdCoreAuthModule::passwordStrengthPolicy, item.passwordStrengthPolicy)
    }

    /**
     * Stored details of the module's own users resolve to themselves; it finds no similar user.
     */
    override fun tryResolve(dao: JetPassUserDetailsDAO, authSettings: XdCoreAuthModule, details: UserDetails, data: LoginContext): ResolveResult =
        dao.resolveUserDetails(details)?.let { ResolveResult.UserDetails(dao.resolve(it).entity) } ?: ResolveResult.Empty
}
