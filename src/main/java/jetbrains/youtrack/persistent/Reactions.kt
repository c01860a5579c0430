package jetbrains.youtrack.persistent

import jetbrains.youtrack.persistent.reaction.XdReaction
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * The reactions put on the comment; they go with it when it is deleted.
 */
val XdIssueComment.reactions: XdMutableQuery<XdReaction> by xdLink0_N(XdReaction, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
