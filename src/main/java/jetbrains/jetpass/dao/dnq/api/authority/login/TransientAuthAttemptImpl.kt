package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.TransientAuthAttempt
import jetbrains.jetpass.api.authority.module.AuthModule

/**
 * Auth attempt composition. Consists of values from other composed entities.
 */
data class TransientAuthAttemptImpl(
    override val authModule: AuthModule,
    override val externalUserDetails: UserDetails,
    override val persistedUserDetails: UserDetails?,
    override val similarUser: User?,
) : TransientAuthAttempt
