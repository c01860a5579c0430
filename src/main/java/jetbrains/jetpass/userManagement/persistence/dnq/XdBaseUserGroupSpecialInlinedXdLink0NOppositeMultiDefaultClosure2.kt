/*
 * Factory for a many-to-many link from XdBaseUserGroup to XdProjectTeam; it holds the opposite
 * property on XdProjectTeam, optional database property names and one delete policy for each side
 * of the link.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdBaseUserGroupSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(internal val oppositeLink: KProperty1<XdProjectTeam, XdMutableQuery<XdBaseUserGroup>>,
                                       internal val dbPropertyName: String?,
                                       internal val dbOppositePropertyName: String?,
                                       internal val onDelete: OnDeletePolicy,
                                       internal val onTargetDelete: OnDeletePolicy) : () -> XdManyToManyLink<XdBaseUserGroup, XdProjectTeam> {
  override fun invoke(): XdManyToManyLink<XdBaseUserGroup, XdProjectTeam> {
    // Each invoke builds a new link for the XdProjectTeam entity type, so two calls never share a
    // link object; null database names are passed through as null, and the two policies keep their
    // constructor order.
    return XdManyToManyLink(XdProjectTeam::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
  }
}
