/*
 * Logs any throwable a job processor reports at error level, with its stack trace and the names of
 * the processor and job, and does not rethrow.
 */
package jetbrains.youtrack.api.executor

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.core.execution.JobProcessorExceptionHandler
import mu.KLogging

class DefaultExceptionHandler : JobProcessorExceptionHandler {
    override fun handle(p: JobProcessor, j: Job, e: Throwable) {
        logger.error("Exception inside job processor [$p] while executing job [$j]", e)
    }

    companion object : KLogging()

}
