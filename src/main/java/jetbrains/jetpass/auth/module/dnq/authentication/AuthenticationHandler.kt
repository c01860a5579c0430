/*
 * Defines one authentication step: credentials of type C go in, and user details of type D or null
 * come out.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials

interface AuthenticationHandler<out D : UserDetails, C : Credentials> {
    @Throws(AuthenticationException::class)
    fun authenticate(credentials: C): D?
}
