// Stand-in written for this program: one started thread processor per name.
package jetbrains.exodus.core.execution

import java.util.concurrent.ConcurrentHashMap

object ThreadJobProcessorPool {
    private val processors = ConcurrentHashMap<String, ThreadJobProcessor>()

    @JvmStatic
    fun getOrCreateJobProcessor(processorName: String): ThreadJobProcessor =
        processors.computeIfAbsent(processorName) { ThreadJobProcessor(it).also { processor -> processor.start() } }
}
