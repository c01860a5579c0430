/*
 * Builds the many-to-many link between issues and users on demand. The factory captures the
 * opposite property, both delete policies and database property names that may be null.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.util.entityType

import kotlin.reflect.KProperty1

class XdIssueSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(
    private val oppositeLink: KProperty1<in XdUser, *>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdIssue, XdUser> {
    override fun invoke(): XdManyToManyLink<XdIssue, XdUser> {
        // Each call creates a new link object, with the target entity type taken from XdUser and a
        // trailing false passed through as is.
        return XdManyToManyLink(XdUser::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
    }
}
