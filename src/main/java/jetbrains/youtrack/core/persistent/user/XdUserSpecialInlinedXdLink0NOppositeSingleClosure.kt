/*
 * Factory for a one-to-many link from XdUser to XdIssue, whose opposite is a single nullable
 * XdUser property on each issue. Every call constructs a new XdOneToManyLink from the stored
 * names, the two delete policies and a fixed false argument.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.reflect.KMutableProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToManyLink
import kotlinx.dnq.util.entityType

class XdUserSpecialInlinedXdLink0NOppositeSingleClosure(
    private val oppositeLink: KMutableProperty1<XdIssue, XdUser?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdOneToManyLink<XdUser, XdIssue> {
    override fun invoke(): XdOneToManyLink<XdUser, XdIssue> =
        XdOneToManyLink(
            XdIssue::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false
        )
}
