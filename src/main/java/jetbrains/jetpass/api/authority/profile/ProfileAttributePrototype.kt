/*
 * Defines a named profile attribute, with its type and whether user lists show it.
 */
package jetbrains.jetpass.api.authority.profile

import jetbrains.jetpass.api.NamedItem

interface ProfileAttributePrototype : NamedItem {
    override val name: String
    val type: String?
    val isShowOnUserList: Boolean?
}
