/*
 * A lazy log message: invoking it builds a string that names the auth module and the existing user
 * it found.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule

internal class UserCreationAuthModuleProviderTryResolveClosure3(private val authSettings: XdUserCreationAuthModule, private val similarUser: XdUser) : () -> Any? {
    override fun invoke(): Any? {
        return "Auth module ${authSettings.name} found existing Hub user ${similarUser.login}"
    }

}
