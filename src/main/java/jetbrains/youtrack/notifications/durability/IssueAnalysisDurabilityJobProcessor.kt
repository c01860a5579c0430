/*
 * Runs the issue analysis: each scheduled run becomes an IssueAnalysisDurabilityJob, and code
 * elsewhere finds the processor by its service name.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.exodus.core.execution.Job
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Service

@Service("issueAnalysisDurabilityJobProcessor")
@LocalScoped
class IssueAnalysisDurabilityJobProcessor : DurabilityJobProcessor("IssueAnalysisDurabilityJobProcessor") {
    override fun createDurabilityJob(id: Long): DurabilityJob = IssueAnalysisDurabilityJob(id)

    override fun isApplicable(oldJob: Job): Boolean = oldJob is IssueAnalysisDurabilityJob

    /**
     * DurabilityExceptionHandler puts this title before its log line when a run fails.
     */
    override val title: String get() = "[Analysis durability processor]"
}

fun getIssueAnalysisDurabilityJobProcessor() = ServiceLocator.getBean("issueAnalysisDurabilityJobProcessor") as DurabilityJobProcessor
