/*
 * A named auth module with an ordinal, an account count, a disabled flag and auto-join groups. Its
 * name is non-null.
 */
package jetbrains.jetpass.api.authority.module

import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.api.authority.UserGroup

interface AuthModule : NamedItem {
    override val name: String
    val ordinal: Int?
    val accountsSize: Int?
    val isDisabled: Boolean?
    val autoJoinGroups: Iterable<@JvmWildcard UserGroup>?
}
