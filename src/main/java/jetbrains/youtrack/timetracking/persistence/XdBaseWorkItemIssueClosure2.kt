package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdMutableQuery
import kotlin.reflect.KProperty1

/**
 * The opposite end of XdBaseWorkItem.issue: the issue's work items.
 */
internal object XdBaseWorkItemIssueClosure2 : KProperty1<XdIssue, XdMutableQuery<XdBaseWorkItem>> by XdIssue::_workItems
