package jetbrains.youtrack.ring.maintenance

import java.util.concurrent.CopyOnWriteArraySet
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import org.springframework.stereotype.Component

/**
 * Queues the user-management integration jobs on the user action job processor and tells which
 * of them runs now.
 */
@Component("hubIntegrationJobRunner")
class HubIntegrationJobRunner {
    private val submitted = CopyOnWriteArraySet<HubIntegrationUserActionJob>()

    val currentJob: HubIntegrationUserActionJob?
        get() = submitted.firstOrNull { it.isRunning() }

    fun submitJob(job: HubIntegrationUserActionJob) {
        submitted.add(job)
        userActionJobProcessor.queue(job)
    }
}
