package jetbrains.jetpass.api.authority.profile

import jetbrains.jetpass.api.IdItem

interface ProfileAttributePrototype : IdItem {
    val name: String?
    val type: String?
    val isShowOnUserList: Boolean?
}
