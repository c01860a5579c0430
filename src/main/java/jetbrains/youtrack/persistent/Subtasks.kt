package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

/**
 * The issue's subtasks: the issues it is "parent for"; none when the subtask link type was removed.
 */
val XdIssue.subtasks: XdQuery<XdIssue>
    get() = issueLinkTypeAux.subtask?.getLinkedIssues(this, true) ?: XdIssue.emptyQuery()
