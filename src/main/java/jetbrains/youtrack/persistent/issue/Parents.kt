package jetbrains.youtrack.persistent.issue

import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.firstOrNull

/**
 * The issue's parent: the issue it is a "subtask of"; null when it has none or the subtask link type was removed.
 */
fun XdIssue.calculateParent(): XdIssue? = issueLinkTypeAux.subtask?.getLinkedIssues(this, false)?.firstOrNull()
