package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity

/**
 * A mention in the description of an issue or in one of its comments.
 */
class IssueMentionReason(entity: XdEntity, override val issueId: String) : MentionReason(entity) {
    override val name: String = if (entity is XdIssue) {
        localizer.localizedMsg("MentionReason.@Mention_in_an_issue_description")
    } else {
        localizer.localizedMsg("MentionReason.@Mention_in_an_issue_comment")
    }
}
