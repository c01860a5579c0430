/*
 * Holds the fields of the server's JSON login reply; each starts as null.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

class JBALoginResponse {
    var login: String? = null
    var fullName: String? = null
    var email: String? = null
    var success: Boolean? = null
}
