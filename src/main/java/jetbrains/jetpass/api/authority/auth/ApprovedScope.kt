/*
 * A user's approval of a client service for a set of scope services, with an expiry. Only the id
 * is non-null.
 */
package jetbrains.jetpass.api.authority.auth

import java.util.Calendar
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User

interface ApprovedScope {
    val id: String
    val client: Service?
    val scope: Iterable<@JvmWildcard Service>?
    val user: User?
    val expiresOn: Calendar?
}
