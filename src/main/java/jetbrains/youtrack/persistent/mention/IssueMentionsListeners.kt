/*
 * Binds mention tracking to the issue description and to the comment text. The base class derives
 * each listener's entity type from its type argument.
 */
package jetbrains.youtrack.persistent.mention

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueComment
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Component

/**
 * Tracks mentions written in issue descriptions.
 */
@Component
class IssueMentionsListener : AbstractMentionsListener<XdIssue>() {
    override val property: KProperty1<XdIssue, String?>
        get() = XdIssue::description
}

/**
 * Tracks mentions written in issue comments.
 */
@Component
class IssueCommentMentionsListener : AbstractMentionsListener<XdIssueComment>() {
    override val property: KProperty1<XdIssueComment, String?>
        get() = XdIssueComment::text
}
