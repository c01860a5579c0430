/*
 * Builds the link from many child issues to their parent project on demand. The factory holds the
 * opposite property and database property names that may be null.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.util.entityType

import kotlin.reflect.KProperty1

class XdIssueSpecialInlinedXdParentOppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<in XdProject, *>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdManyChildrenToParentLink<XdIssue, XdProject> {
    override fun invoke(): XdManyChildrenToParentLink<XdIssue, XdProject> {
        // Unlike the other link factories, it passes no delete policies, and each call returns a
        // new link object.
        return XdManyChildrenToParentLink(XdProject::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName)
    }
}
