/*
 * Holds the arguments for a parent-to-many-children link from XdService to XdResource and builds
 * the link only when invoked.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdServiceSpecialInlinedXdChildren0NDefaultClosure2(
    private val oppositeLink: KProperty1<XdResource, XdService?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToManyChildrenLink<XdService, XdResource> {
    /**
     * Each call constructs a new link. The entity type is taken from XdResource's class, and the
     * captured opposite link and database names are passed in order, followed by a fixed false
     * flag.
     */
    override fun invoke() = XdParentToManyChildrenLink<XdService, XdResource>(XdResource::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, false)
}
