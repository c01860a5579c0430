/*
 * Reports VCS item changes to the workflow transaction machinery, taking both answers from
 * vcsWorkflowSupport.summary() rather than from the change argument.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.youtrack.api.workflow.configuration.TransactionChangesAnalyzer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.springframework.stereotype.Service

@Service
class VcsItemsTransactionChangesAnalyzer : TransactionChangesAnalyzer {

    override fun isApplicableTo(change: TransientEntityChange)
            : Boolean = vcsWorkflowSupport.summary()?.hasChanges() ?: false

    /**
     * A null summary or issue gives an empty set; otherwise the result holds that one issue.
     */
    override fun getAffectedIssues(change: TransientEntityChange): Set<XdIssue>
            = vcsWorkflowSupport.summary()?.issue?.let { setOf(it) } ?: emptySet()
}
