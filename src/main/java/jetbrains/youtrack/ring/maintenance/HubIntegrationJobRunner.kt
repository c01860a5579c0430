package jetbrains.youtrack.ring.maintenance

import java.util.concurrent.CopyOnWriteArraySet
import jetbrains.charisma.executor.UserActionJob
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import org.springframework.stereotype.Component

/**
 * Queues the user-management integration jobs on the user action job processor and tells which
 * of them runs now.
 */
@Component("hubIntegrationJobRunner")
class HubIntegrationJobRunner {
    private val submitted = CopyOnWriteArraySet<UserActionJob>()

    val currentJob: HubIntegrationUserActionJob?
        get() = submitted.filterIsInstance<HubIntegrationUserActionJob>().firstOrNull { it.isRunning() }

    fun submitJob(job: UserActionJob) {
        submitted.add(job)
        userActionJobProcessor.queue(job)
    }
}
