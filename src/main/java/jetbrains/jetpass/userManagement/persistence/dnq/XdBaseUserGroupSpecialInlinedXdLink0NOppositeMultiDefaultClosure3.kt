/*
 * Factory for a many-to-many link from XdBaseUserGroup to XdOrganization; it keeps the opposite
 * groups property on XdOrganization, optional database property names and the delete policies for
 * the source and the target.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdBaseUserGroupSpecialInlinedXdLink0NOppositeMultiDefaultClosure3(internal val oppositeLink: KProperty1<XdOrganization, XdMutableQuery<XdBaseUserGroup>>,
                                        internal val dbPropertyName: String?,
                                        internal val dbOppositePropertyName: String?,
                                        internal val onDelete: OnDeletePolicy,
                                        internal val onTargetDelete: OnDeletePolicy) : () -> XdManyToManyLink<XdBaseUserGroup, XdOrganization> {
  override fun invoke(): XdManyToManyLink<XdBaseUserGroup, XdOrganization> {
    // Each invoke constructs a new link aimed at the XdOrganization entity type; the stored fields
    // go in unchanged, so any null database name stays null and the policies keep their order.
    return XdManyToManyLink(XdOrganization::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
  }
}
