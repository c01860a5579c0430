/*
 * Stores the settings of a many-to-many link from XdProjectTeam to XdOrganization and builds an
 * XdManyToManyLink from them whenever it is invoked as a function. The target entity type comes
 * from the XdOrganization class; the opposite teams property, both database names and both delete
 * policies come from the constructor.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdProjectTeamSpecialInlinedXdLink0NOppositeMultiDefaultClosure3(
    private val oppositeLink: KProperty1<XdOrganization, XdMutableQuery<XdProjectTeam>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdProjectTeam, XdOrganization> {
    override fun invoke(): XdManyToManyLink<XdProjectTeam, XdOrganization> {
        // A fresh link object is built on every call, with the final argument always false.
        return XdManyToManyLink(XdOrganization::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false)
    }
}
