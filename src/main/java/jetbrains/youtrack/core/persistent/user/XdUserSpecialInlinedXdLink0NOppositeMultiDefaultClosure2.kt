/*
 * Factory for a many-to-many link from XdUser to XdIssue, where the opposite side is a mutable
 * user query on XdIssue. Each call creates a new XdManyToManyLink from the stored property names
 * (which may be null), the two delete policies and a fixed false.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

class XdUserSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(
    private val oppositeLink: KProperty1<XdIssue, XdMutableQuery<XdUser>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdUser, XdIssue> {
    override fun invoke(): XdManyToManyLink<XdUser, XdIssue> =
        XdManyToManyLink(
            XdIssue::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false
        )
}
