package jetbrains.youtrack.notifications.durability

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.core.execution.JobProcessorExceptionHandler
import mu.KLogging

/**
 * Logs a failed durability job under the title of its processor and returns, so the processor stays alive and
 * the next run is scheduled as usual.
 */
class DurabilityExceptionHandler : JobProcessorExceptionHandler {
    override fun handle(processor: JobProcessor, job: Job, t: Throwable) {
        val title = (processor as? DurabilityJobProcessor)?.title ?: processor.toString()
        logger.error(t) { "$title failed to run $job" }
    }

    companion object : KLogging()
}
