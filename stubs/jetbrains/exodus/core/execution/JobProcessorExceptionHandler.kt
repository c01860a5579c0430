// Stand-in written for this program: told of a job that threw.
package jetbrains.exodus.core.execution

fun interface JobProcessorExceptionHandler {
    fun handle(processor: JobProcessor, job: Job, t: Throwable)
}
