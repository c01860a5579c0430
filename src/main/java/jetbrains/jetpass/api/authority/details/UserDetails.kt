/*
 * Details of a user as one auth module knows them: the user, the module and its name, an email
 * contact, and the time, address and user agent of the last access. Every member is nullable.
 */
package jetbrains.jetpass.api.authority.details

import java.util.Calendar
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.profile.EmailContact

interface UserDetails : IdItem {
    val user: User?
    val authModule: AuthModule?
    val authModuleName: String?
    val email: EmailContact?
    val lastAccessTime: Calendar?
    val lastAccessAddress: String?
    val lastAccessUserAgent: String?
}
