/*
 * Declares the login flow. A caller logs in with credentials, or first calls tryAuthenticate to
 * get one Try per attempt and then calls resolve on a successful TransientAuthAttempt to get
 * UserDetails. One-time messages are stored under a string token by putMessages and read back by
 * getMessages.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.login

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.login.TransientAuthAttempt
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.core.lang.Try
import jetbrains.jetpass.dao.api.DataAccessException

interface LoginHandler {
    @Throws(DataAccessException::class)
    fun login(credentials: Credentials) : UserDetails

    /**
     * The return type is nullable, so a lookup can yield null instead of a list.
     */
    fun getMessages(token: String): List<OneTimeMessage>?
    fun putMessages(messages: List<OneTimeMessage>): String

    /**
     * Each element holds either a TransientAuthAttempt or the AuthenticationException from that
     * attempt.
     */
    fun tryAuthenticate(credentials: Credentials) : Iterable<Try<TransientAuthAttempt, AuthenticationException>>

    fun resolve(
        authAttempt: TransientAuthAttempt,
        loginContext: LoginContext,
        clientService: Service?,
        mayCreateUsers: Boolean
    ): Try<UserDetails, DataAccessException>
}
