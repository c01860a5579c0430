/*
 * Builds a new link on each invoke that makes an XdUserDashboard a child of one XdDashboard
 * parent, paired with the parent's collection property and the optional storage names given at
 * construction.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserDashboardSpecialInlinedXdParentOppositeMultiDefaultClosure(private val oppositeLink: kotlin.reflect.KProperty1<XdDashboard, XdMutableQuery<XdUserDashboard>>, private val dbPropertyName: String?, private val dbOppositePropertyName: String?) : () -> kotlinx.dnq.link.XdManyChildrenToParentLink<XdUserDashboard, XdDashboard> {
    override fun invoke(): kotlinx.dnq.link.XdManyChildrenToParentLink<XdUserDashboard, XdDashboard> {
        // No delete policies are taken or passed here, and the target type is fixed to
        // XdDashboard.
        return XdManyChildrenToParentLink(XdDashboard::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName)
    }
}
