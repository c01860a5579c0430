// Stand-in written for this program: called with a job when it has finished.
package jetbrains.exodus.core.execution

abstract class JobHandler {
    abstract fun handle(job: Job)
}
