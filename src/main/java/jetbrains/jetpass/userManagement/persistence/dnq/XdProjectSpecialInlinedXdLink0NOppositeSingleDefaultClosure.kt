/*
 * Factory function that builds a one-to-many link from XdProject to XdResource, with
 * XdResource.project as the opposite single side. The captured names and delete policies are
 * forwarded as given.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToManyLink
import kotlinx.dnq.util.entityType

class XdProjectSpecialInlinedXdLink0NOppositeSingleDefaultClosure (
        private val oppositeLink: KProperty1<XdResource, XdProject>,
        private val dbPropertyName: String?,
        private val dbOppositePropertyName: String?,
        private val onDelete: OnDeletePolicy,
        private val onTargetDelete: OnDeletePolicy
) : () -> XdOneToManyLink<XdProject, XdResource> {
    /**
     * The last constructor argument is fixed to false and cannot be changed through this class;
     * each call returns a new link.
     */
    override fun invoke(): XdOneToManyLink<XdProject, XdResource> {
        return XdOneToManyLink<XdProject, XdResource>(
                XdResource::class.entityType,
                oppositeLink,
                dbPropertyName,
                dbOppositePropertyName,
                onDelete,
                onTargetDelete,
                false)
    }
}
