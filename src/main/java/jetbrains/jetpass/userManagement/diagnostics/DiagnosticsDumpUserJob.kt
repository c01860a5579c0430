package jetbrains.jetpass.userManagement.diagnostics

import java.lang.management.ManagementFactory
import java.util.UUID
import jetbrains.jetpass.hub2hub.jobs.JobFactory
import jetbrains.jetpass.userManagement.userJob.UserJob
import org.slf4j.LoggerFactory

/**
 * Writes the diagnostics of the running service to the log: the memory in use and a dump of every
 * thread with its stack.
 */
class DiagnosticsDumpUserJob : UserJob(UUID.randomUUID().toString()) {

    override fun execute() {
        val memory = ManagementFactory.getMemoryMXBean()
        val dump = StringBuilder("Diagnostics dump\n")
        dump.append("Heap: ").append(memory.heapMemoryUsage).append('\n')
        dump.append("Non-heap: ").append(memory.nonHeapMemoryUsage).append('\n')
        for (thread in ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
            if (isCancelled) return
            dump.append(thread)
        }
        LOG.info(dump.toString())
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(DiagnosticsDumpUserJob::class.java)

        fun queue() = JobFactory.queue(DiagnosticsDumpUserJob())
    }
}
