/*
 * A named application password of a user, with its creation time and its last-access time, address
 * and user agent. Only the id is non-null.
 */
package jetbrains.jetpass.api.authority.totp

import java.util.Calendar
import jetbrains.jetpass.api.authority.User

interface ApplicationPassword {
    val id: String
    val name: String?
    val password: String?
    val user: User?
    val creationTime: Calendar?
    val lastAccessTime: Calendar?
    val lastAccessAddress: String?
    val lastAccessUserAgent: String?
}
