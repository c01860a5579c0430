/*
 * Factory function that builds an optional many-to-one link from XdProject to XdOrganization,
 * whose opposite side is the organization's projects query. The opposite property, the optional
 * database names and both delete policies are captured at construction and passed through
 * unchanged.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToOneOptionalLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdProjectSpecialInlinedXdLink01OppositeMultiDefaultClosure (
        private val oppositeLink: KProperty1<XdOrganization, XdMutableQuery<XdProject>>,
        private val dbPropertyName: String?,
        private val dbOppositePropertyName: String?,
        private val onDelete: OnDeletePolicy,
        private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToOneOptionalLink<XdProject, XdOrganization> {
    /**
     * Returns a fresh link on every call, so callers that need one shared instance must keep the
     * result themselves.
     */
    override fun invoke(): XdManyToOneOptionalLink<XdProject, XdOrganization> {
        return XdManyToOneOptionalLink<XdProject, XdOrganization>(
                XdOrganization::class.entityType,
                oppositeLink,
                dbPropertyName,
                dbOppositePropertyName,
                onDelete,
                onTargetDelete)
    }
}
