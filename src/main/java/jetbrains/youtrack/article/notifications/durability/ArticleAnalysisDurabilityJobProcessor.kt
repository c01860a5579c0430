/*
 * Registers the processor that runs article analysis durability jobs under a fixed bean name. It
 * creates an ArticleAnalysisDurabilityJob for a given id and decides which earlier jobs it can
 * take over.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.notifications.durability.AnalysisDurabilityJob
import jetbrains.youtrack.notifications.durability.DurabilityJob
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import org.springframework.stereotype.Service

@Service("articleAnalysisDurabilityJobProcessor")
@LocalScoped
class ArticleAnalysisDurabilityJobProcessor : DurabilityJobProcessor("ArticleAnalysisDurabilityJobProcessor") {
    override fun createDurabilityJob(id: Long): DurabilityJob {
        return ArticleAnalysisDurabilityJob(id)
    }

    override fun isApplicable(oldJob: Job): Boolean {
        // Any AnalysisDurabilityJob matches, whatever its event type, so jobs from other analysis
        // processors are accepted too.
        return oldJob is AnalysisDurabilityJob<*>
    }

    override val title: String get() {
        return "[Analysis durability processor]"
    }
}
