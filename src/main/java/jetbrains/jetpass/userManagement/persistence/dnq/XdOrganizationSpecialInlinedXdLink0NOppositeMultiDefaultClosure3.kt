/*
 * Keeps the property names, opposite property and delete policies of an
 * organization-to-project-team many-to-many link, and builds a new XdManyToManyLink from them on
 * every invoke call.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.functions.Function0
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

// Lazily builds the optional many-to-many link from an organization to its project teams.
class XdOrganizationSpecialInlinedXdLink0NOppositeMultiDefaultClosure3 constructor(val oppositeLink: KProperty1<XdProjectTeam, XdMutableQuery<XdOrganization>>, val dbPropertyName: String, val dbOppositePropertyName: String, val onDelete: OnDeletePolicy, val onTargetDelete: OnDeletePolicy) : Function0<XdManyToManyLink<XdOrganization, XdProjectTeam>> {
    override fun invoke(): XdManyToManyLink<XdOrganization, XdProjectTeam> {
        // XdProjectTeam supplies the target entity type, and false as the last argument marks the
        // link as not required.
        val returnType : XdManyToManyLink<XdOrganization, XdProjectTeam> = XdManyToManyLink(XdProjectTeam::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
        return returnType
    }
}
