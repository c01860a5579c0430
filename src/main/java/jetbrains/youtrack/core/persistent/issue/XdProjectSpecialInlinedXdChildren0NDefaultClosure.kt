/*
 * Builds the link that lets one XdProject own many XdIssue children, whose parent is read back
 * through the captured opposite property.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

/**
 * Keeps the link arguments so that a link can be built later, when the function is called.
 */
class XdProjectSpecialInlinedXdChildren0NDefaultClosure(
    private val oppositeLink: KProperty1<XdIssue, XdProject?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToManyChildrenLink<XdProject, XdIssue> {
    /**
     * Each call makes a new link from the XdIssue entity type and the stored arguments; the
     * database names may be null.
     */
    override operator fun invoke(): XdParentToManyChildrenLink<XdProject, XdIssue> =
        XdParentToManyChildrenLink(
            XdIssue::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            false
        )
}
