/*
 * Maps an issue to its readable id, anything else to toString().
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal fun Any.toId() = (this as? XdIssue)?.idReadable ?: this.toString()
