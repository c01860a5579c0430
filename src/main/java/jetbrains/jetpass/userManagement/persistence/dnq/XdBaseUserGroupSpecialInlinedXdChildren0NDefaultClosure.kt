/*
 * Factory that builds a parent-to-many-children link from XdBaseUserGroup to XdUserGroup, using
 * the XdUserGroup entity type as the target.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdBaseUserGroupSpecialInlinedXdChildren0NDefaultClosure(internal val oppositeLink: KProperty1<XdUserGroup, XdBaseUserGroup?>,
                          internal val dbPropertyName: String?,
                          internal val dbOppositePropertyName: String?) : () -> XdParentToManyChildrenLink<XdBaseUserGroup, XdUserGroup> {
  override fun invoke(): XdParentToManyChildrenLink<XdBaseUserGroup, XdUserGroup> {
    // Each call builds a new link from the stored opposite property and database names, and passes
    // them through unchanged, including nulls.
    return XdParentToManyChildrenLink(XdUserGroup::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, false)
  }
}
