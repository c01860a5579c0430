/*
 * Builds a new required many-to-one link from XdUserDashboard to XdBaseUser on each invoke,
 * passing on the opposite collection property, the optional storage names and both delete policies
 * given at construction.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToOneRequiredLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserDashboardSpecialInlinedXdLink1OppositeMultiDefaultClosure(private val oppositeLink: kotlin.reflect.KProperty1<XdBaseUser, XdMutableQuery<XdUserDashboard>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?, private val onDelete: OnDeletePolicy, private val onTargetDelete: OnDeletePolicy) : () -> kotlinx.dnq.link.XdManyToOneRequiredLink<XdUserDashboard, XdBaseUser> {
    override fun invoke(): kotlinx.dnq.link.XdManyToOneRequiredLink<XdUserDashboard, XdBaseUser> {
        // The target entity type always comes from XdBaseUser, not from the constructor arguments.
        return XdManyToOneRequiredLink(XdBaseUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)
    }
}
