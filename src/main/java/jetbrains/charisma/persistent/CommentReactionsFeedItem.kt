package jetbrains.charisma.persistent

import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.reaction.XdReaction

/**
 * A reaction added to ([added]) or removed from a comment, at [timestamp].
 */
class CommentReactionsFeedItem(
        val comment: XdIssueComment,
        val reaction: XdReaction?,
        val timestamp: Long,
        val added: Boolean
)
