/*
 * Factory function that builds a required parent-to-one-child link from XdProject to
 * XdProjectTeam, using the stored opposite property and the optional database property names. Each
 * invoke call creates a new link object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToOneRequiredChildLink
import kotlinx.dnq.util.entityType

class XdProjectSpecialInlinedXdChild1DefaultClosure (
        private val oppositeLink: KProperty1<XdProjectTeam, XdProject>,
        private val dbPropertyName: String?,
        private val dbOppositePropertyName: String?
) : () -> XdParentToOneRequiredChildLink<XdProject, XdProjectTeam> {
    override fun invoke(): XdParentToOneRequiredChildLink<XdProject, XdProjectTeam> {
        return XdParentToOneRequiredChildLink<XdProject, XdProjectTeam>(
                XdProjectTeam::class.entityType,
                oppositeLink,
                dbPropertyName,
                dbOppositePropertyName)
    }
}
