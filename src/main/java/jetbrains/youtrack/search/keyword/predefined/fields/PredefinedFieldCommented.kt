/*
 * Implements the commented-at date field: an issue matches a period when it has a comment created
 * within that period that the user may read. Both paths start from filterByCommented. The query
 * path applies read permissions for me and maps the comments to their distinct issues before
 * intersecting. The single-issue path narrows the comments to that issue and checks each one for
 * READ access.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.filter.applyReadPermissions
import jetbrains.youtrack.search.keyword.predefined.DatePredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import org.springframework.stereotype.Service

@Service("predefinedFieldCommented")
class PredefinedFieldCommented : DatePredefinedField(400, "predefined_field.commented_at", -1) {

    /**
     * Permissions apply before mapping, so an issue whose only in-range comments are unreadable
     * drops out. The intersect keeps the caller's existing filter.
     */
    override fun filterIssuesByPeriod(issues: XdQuery<XdIssue>, period: DatePeriod, me: XdUser): XdQuery<XdIssue> {
        val comments = filterByCommented(period).applyReadPermissions(me)
        return issues intersect comments.mapDistinct(XdIssueComment::issue)
    }

    /**
     * Does not use me and checks READ through isAccessible instead. Returns false, never null,
     * when no comment qualifies, and any stops at the first readable comment.
     */
    override fun matchesIssueByPeriod(issue: XdIssue, period: DatePeriod, me: XdUser?): Boolean? {
        return filterByCommented(period).query(XdIssueComment::issue eq issue).asIterable().any { it.isAccessible(Operation.READ) }
    }

    /**
     * Selects comments whose created property lies in the range from period.from to period.to.
     */
    private fun filterByCommented(period: DatePeriod): XdQuery<XdIssueComment> {
        return XdIssueComment.query(PropertyRange("created", period.from, period.to))
    }
}
