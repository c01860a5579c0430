/*
 * Narrows AuthenticationHandler to username-and-password credentials, keeping the covariant
 * user-details type.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import jetbrains.jetpass.api.authority.details.UserDetails

interface PasswordAuthenticationHandler<out D : UserDetails> : AuthenticationHandler<D, UsernamePasswordCredentials>
