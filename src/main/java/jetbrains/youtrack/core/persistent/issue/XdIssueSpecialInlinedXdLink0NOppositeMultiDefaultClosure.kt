/*
 * Builds the many-to-many link between issues and user groups on demand. The factory captures the
 * opposite property, both delete policies and database property names that may be null.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.util.entityType

import kotlin.reflect.KProperty1

class XdIssueSpecialInlinedXdLink0NOppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<in XdUserGroup, *>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdIssue, XdUserGroup> {
    override fun invoke(): XdManyToManyLink<XdIssue, XdUserGroup> {
        // Each call creates a new link object, and the trailing false is passed to
        // XdManyToManyLink as is, after the captured values.
        return XdManyToManyLink(XdUserGroup::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
    }
}
