/*
 * Stores the settings of a many-to-many link from XdProjectTeam to XdBaseUserGroup and builds an
 * XdManyToManyLink from them whenever it is invoked as a function. The target entity type comes
 * from the XdBaseUserGroup class; the opposite teams property, both database names and both delete
 * policies come from the constructor.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdProjectTeamSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(
    private val oppositeLink: KProperty1<XdBaseUserGroup, XdMutableQuery<XdProjectTeam>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdProjectTeam, XdBaseUserGroup> {
    override fun invoke(): XdManyToManyLink<XdProjectTeam, XdBaseUserGroup> {
        // Each call constructs a fresh link object, and the final argument is fixed at false.
        return XdManyToManyLink(XdBaseUserGroup::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false)
    }
}
