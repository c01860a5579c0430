package jetbrains.jetpass.api.authority.auth

import java.util.Calendar
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.User

interface PermanentToken {
    val id: String
    val name: String?
    val user: User?
    val author: AuthorityHolder?
    val scope: Iterable<@JvmWildcard Service>?
    val creationTime: Calendar?
    val lastAccessTime: Calendar?
    /** The token itself, known only where it was just made. */
    val token: String? get() = null
}
