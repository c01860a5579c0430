/*
 * Records which plugin usages are mid-transition in a thread-safe map: starting or stopping
 * overwrites any earlier entry, notPending drops it, and getState then returns null.
 */
package jetbrains.youtrack.imports.model

import java.util.concurrent.ConcurrentHashMap
import jetbrains.youtrack.persistent.XdPluginUsage

public class PendingPluginUsages {

    private val usages = ConcurrentHashMap<XdPluginUsage, PluginUsageState>()

    fun starting(usage: XdPluginUsage) {
        usages.put(usage, PluginUsageState.STARTING)
    }

    fun stopping(usage: XdPluginUsage) {
        usages.put(usage, PluginUsageState.STOPPING)
    }

    fun notPending(usage: XdPluginUsage) {
        usages.remove(usage)
    }

    fun getState(usage: XdPluginUsage): PluginUsageState? = usages[usage]
}
