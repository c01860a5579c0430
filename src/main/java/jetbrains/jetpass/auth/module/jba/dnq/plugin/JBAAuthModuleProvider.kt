/*
 * Connects the JBA auth module API type to its persisted XdJBAAuthModule entity and decides how
 * users who arrive through it are set up. New entities start from the item's name and server URL,
 * and reads go through a JetPassJBAAuthModule wrapper. Updates apply the base fields and then the
 * registration flag. For new users, the login and visible name both come from the JBA user
 * details, passed through EmailUtils.trimDomain.
 */
package jetbrains.jetpass.auth.module.jba.dnq.plugin

import jetbrains.jetpass.auth.module.jba.dnq.dao.JetPassJBAAuthModule
import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails
import jetbrains.jetpass.dao.dnq.authModule.ExternalPasswordAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.util.isDefined
import org.springframework.stereotype.Component

@Component
class JBAAuthModuleProvider : ExternalPasswordAuthModuleProvider<JBAAuthModule, XdJBAAuthModule, JBAUserDetails>() {

    override val apiType = JBAAuthModule::class.java

    override val entityType = XdJBAAuthModule

    override fun createEntity(item: JBAAuthModule) = XdJBAAuthModule.new(item.name, item.serverUrl)

    override fun wrapEntity(xd: XdJBAAuthModule) = JetPassJBAAuthModule(xd, container)

    override fun updateEntity(xd: XdJBAAuthModule, item: JBAAuthModule) {
        // The base fields are written first, so the register flag is handled last on every update.
        super.updateEntity(xd, item)
        val field = XdJBAAuthModule::register
        val modifiedValue = item.isRegistrationEnabled()
        // Only store the flag when it was supplied and is not already the stored value
        if (modifiedValue != null) {
            // If the field has never been defined, the value is written even when it looks equal,
            // so the first update always stores it.
            if (!xd.isDefined(field) || modifiedValue != field.get(xd)) {
                field.set(xd, modifiedValue)
            }
        }
    }

    override fun setupNewUser(user: XdUser, detail: JBAUserDetails) {
        // When no name can be derived, the user's existing visibleName is left unchanged.
        getVisibleName(detail)?.let {
            user.visibleName = it
        }
    }

    private fun getVisibleName(details: JBAUserDetails): String? {
        // A null or blank full name falls back to the login. For example, fullName "  " with login
        // "ann" uses "ann".
        return (details.fullName?.takeIf { it.isNotBlank() } ?: details.login)
                .let { EmailUtils.trimDomain(it) }
    }

    override fun getNewUserLogin(detail: JBAUserDetails): String {
        return detail.login.let { login ->
            if (login == null || login.isBlank()) {
                LoginUtils.generate("JBA-")
            } else {
                EmailUtils.trimDomain(login)
            }
        }
    }
}
