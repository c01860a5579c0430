/*
 * A single sort criterion that takes an issue query and returns a sorted query within a context.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery

interface SortProperty {
    fun sort(issues: XdQuery<XdIssue>, context: IContext): XdQuery<XdIssue>
}
