package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * The files attached to the issue and to its comments.
 */
val XdIssue.attachments: XdMutableQuery<XdIssueAttachment> by xdLink0_N(XdIssueAttachment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
