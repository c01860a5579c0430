/*
 * Checks whether a transaction entity change applies and, if it does, maps it to the set of issues
 * it affects.
 */
package jetbrains.youtrack.api.workflow.configuration

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface TransactionChangesAnalyzer {
    fun isApplicableTo(change: TransientEntityChange): Boolean
    fun getAffectedIssues(change: TransientEntityChange): Set<XdIssue>
}
