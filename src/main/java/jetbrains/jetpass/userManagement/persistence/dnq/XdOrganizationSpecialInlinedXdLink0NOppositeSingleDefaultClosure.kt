/*
 * Keeps the settings of an organization-to-project one-to-many link and builds a new
 * XdOneToManyLink from them each time it is invoked as a no-argument function.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.functions.Function0
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToManyLink
import kotlinx.dnq.util.entityType

// Lazily builds the optional one-to-many link from an organization to its projects.
class XdOrganizationSpecialInlinedXdLink0NOppositeSingleDefaultClosure constructor(val oppositeLink: KProperty1<XdProject, XdOrganization?>, val dbPropertyName: String, val dbOppositePropertyName: String, val onDelete: OnDeletePolicy, val onTargetDelete: OnDeletePolicy) : Function0<XdOneToManyLink<XdOrganization, XdProject>> {
    override fun invoke(): XdOneToManyLink<XdOrganization, XdProject> {
        // The opposite side is a single nullable XdOrganization per XdProject, so each project
        // points to at most one organization, and false is the link's required flag.
        val returnType : XdOneToManyLink<XdOrganization, XdProject> = XdOneToManyLink(XdProject::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
        return returnType
    }
}
