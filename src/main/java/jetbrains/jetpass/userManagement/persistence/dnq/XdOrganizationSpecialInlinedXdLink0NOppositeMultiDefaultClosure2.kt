/*
 * Stores the settings of an organization-to-user-group many-to-many link. Each no-argument invoke
 * call builds a new XdManyToManyLink from them, so repeated calls give separate objects.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.functions.Function0
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

// Lazily builds the optional many-to-many link from an organization to its user groups.
class XdOrganizationSpecialInlinedXdLink0NOppositeMultiDefaultClosure2 constructor(val oppositeLink: KProperty1<XdBaseUserGroup, XdMutableQuery<XdOrganization>>, val dbPropertyName: String, val dbOppositePropertyName: String, val onDelete: OnDeletePolicy, val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdOrganization, XdBaseUserGroup>> {
    override fun invoke(): XdManyToManyLink<XdOrganization, XdBaseUserGroup> {
        // The target entity type is fixed to XdBaseUserGroup, and the final false is passed as the
        // link's required flag, which leaves the link optional.
        val returnType : XdManyToManyLink<XdOrganization, XdBaseUserGroup> = XdManyToManyLink(XdBaseUserGroup::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
        return returnType
    }
}
