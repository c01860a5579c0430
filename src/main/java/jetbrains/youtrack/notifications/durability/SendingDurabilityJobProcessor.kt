/*
 * Runs the sending: each scheduled run becomes a SendingDurabilityJob, which hands unsent
 * notifications to the channels.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.exodus.core.execution.Job
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.stereotype.Service

@Service("sendingDurabilityJobProcessor")
@LocalScoped
class SendingDurabilityJobProcessor : DurabilityJobProcessor("SendingDurabilityJobProcessor") {
    override fun createDurabilityJob(id: Long): DurabilityJob = SendingDurabilityJob(id)

    /**
     * Only SendingDurabilityJob instances count as old jobs of this processor.
     */
    override fun isApplicable(oldJob: Job): Boolean = oldJob is SendingDurabilityJob

    override val title: String get() = "[Sending durability processor]"
}

fun getSendingDurabilityJobProcessor() = ServiceLocator.getBean("sendingDurabilityJobProcessor") as DurabilityJobProcessor
