/*
 * Classifies what a mention reason points at by checking the entity type name. The underlying
 * entity maps to ISSUE or COMMENT, and to UNKNOWN when it is absent or of any other type.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.notifications.Reason

class MentionReasonJSON(private val reason: Reason) {
    val type: MentionReasonType
        get() = when {
            this.reason.underlyingEntity == null -> MentionReasonType.UNKNOWN
            DnqUtils._instanceOf(this.reason.underlyingEntity, "Issue") -> MentionReasonType.ISSUE
            DnqUtils._instanceOf(this.reason.underlyingEntity, "IssueComment") -> MentionReasonType.COMMENT
            else -> MentionReasonType.UNKNOWN
        }
}
