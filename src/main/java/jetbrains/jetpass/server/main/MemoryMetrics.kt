/*
 * Maps JVM Runtime memory figures onto the Memory interface.
 */
package jetbrains.jetpass.server.main

import jetbrains.jetpass.api.metrics.Memory

class MemoryMetrics(private val runtime: Runtime) : Memory {

    override fun getAvailable(): Long {
        return runtime.maxMemory()
    }

    override fun getAllocated(): Long {
        return runtime.totalMemory()
    }

    override fun getUsed(): Long {
        // Used memory is allocated minus free, so 512 MB allocated with 200 MB free gives 312 MB.
        return runtime.totalMemory() - runtime.freeMemory()
    }
}
