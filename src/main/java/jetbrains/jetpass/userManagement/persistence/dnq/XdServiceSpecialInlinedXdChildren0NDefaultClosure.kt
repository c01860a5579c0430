/*
 * Holds the arguments for a parent-to-many-children link from XdService to XdPermission and builds
 * the link only when invoked.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdServiceSpecialInlinedXdChildren0NDefaultClosure(
    private val oppositeLink: KProperty1<XdPermission, XdService?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToManyChildrenLink<XdService, XdPermission> {
    /**
     * Each call constructs a new link. The entity type is taken from XdPermission's class, and the
     * captured opposite link and database names are passed in order, followed by a fixed false
     * flag.
     */
    override fun invoke() = XdParentToManyChildrenLink<XdService, XdPermission>(XdPermission::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, false)
}
