/*
 * Exposes the merge idle time by reading it from EventMergeLifecycleListener on every access.
 */
package jetbrains.youtrack.event.merge

import jetbrains.youtrack.api.events.EventMergeProvider
import org.springframework.stereotype.Service

@Service("eventMergeProvider")
class EventMergeProviderImpl : EventMergeProvider {
    override val mergeIdleTime: Long
        get() = EventMergeLifecycleListener.timeToWaitBeforeMerge
}
