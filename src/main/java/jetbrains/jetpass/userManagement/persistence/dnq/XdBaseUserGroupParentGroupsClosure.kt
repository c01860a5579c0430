/*
 * Function that maps a group to its parent and returns null when the group has none.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

internal object XdBaseUserGroupParentGroupsClosure : Function1<XdBaseUserGroup, XdBaseUserGroup?> {
  override fun invoke(p1: XdBaseUserGroup): XdBaseUserGroup? = p1.parentGroup
}
