/*
 * Contract for checking a login and password against a JetBrains Account.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

interface JBAClient {
    /**
     * A null result means the credentials were rejected; other failures are thrown.
     */
    @Throws(AuthenticationException::class)
    fun requestJBA(username: String, password: String, clientServiceId: String?): JBAUserDetails?
}
