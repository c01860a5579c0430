/*
 * Keeps the opposite XdProject property and both database property names, and builds an
 * XdOneChildToParentLink from XdProjectTeam to its parent XdProject whenever it is invoked as a
 * function.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdOneChildToParentLink
import kotlinx.dnq.util.entityType

class XdProjectTeamSpecialInlinedXdParentOppositeSingleDefaultClosure(
    private val oppositeLink: KProperty1<XdProject, XdProjectTeam?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdOneChildToParentLink<XdProjectTeam, XdProject> {
    override fun invoke(): XdOneChildToParentLink<XdProjectTeam, XdProject> {
        // Unlike the many-to-many builders, no delete policies are passed; the target type comes
        // from the XdProject class.
        return XdOneChildToParentLink(XdProject::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName)
    }
}
