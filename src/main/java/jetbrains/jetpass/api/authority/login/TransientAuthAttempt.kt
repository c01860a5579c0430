/*
 * One auth module's login attempt: the module, external and persisted user details, and a similar
 * user. Only the module is non-null.
 */
package jetbrains.jetpass.api.authority.login

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule

interface TransientAuthAttempt {
    val authModule: AuthModule
    val externalUserDetails: UserDetails?
    val persistedUserDetails: UserDetails?
    val similarUser: User?
}
