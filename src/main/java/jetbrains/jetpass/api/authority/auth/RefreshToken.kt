/*
 * A refresh token for a client service, a user and a scope, with creation and last-access times.
 * The id is declared as a function, but Java callers still see getId().
 */
package jetbrains.jetpass.api.authority.auth

import java.util.Calendar
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User

interface RefreshToken {
    fun getId(): String
    val client: Service?
    val scope: Iterable<@JvmWildcard Service>?
    val user: User?
    val creationTime: Calendar?
    val lastAccessTime: Calendar?
}
