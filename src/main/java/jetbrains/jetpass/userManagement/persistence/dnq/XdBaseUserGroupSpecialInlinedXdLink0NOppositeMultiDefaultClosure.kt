/*
 * Factory for a many-to-many link between XdBaseUserGroup and XdBaseUser; the constructor stores
 * the opposite property, the optional database property names and both delete policies.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdBaseUserGroupSpecialInlinedXdLink0NOppositeMultiDefaultClosure(
    internal val oppositeLink: KProperty1<XdBaseUser, XdMutableQuery<XdBaseUserGroup>>,
    internal val dbPropertyName: String?,
    internal val dbOppositePropertyName: String?,
    internal val onDelete: OnDeletePolicy,
    internal val onTargetDelete: OnDeletePolicy) : () -> XdManyToManyLink<XdBaseUserGroup, XdBaseUser> {
  override fun invoke(): XdManyToManyLink<XdBaseUserGroup, XdBaseUser> {
    // Every invoke creates a fresh XdManyToManyLink that targets the XdBaseUser entity type, with
    // the stored values passed unchanged in their declared order.
    return XdManyToManyLink(XdBaseUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
  }
}
