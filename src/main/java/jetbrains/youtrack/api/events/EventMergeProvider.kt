package jetbrains.youtrack.api.events

/**
 * Provides configuration for merging.
 */
interface EventMergeProvider {
    /**
     * Events separated by more than this idle time are not merged; it is in the same unit as the
     * event timestamps.
     */
    val mergeIdleTime: Long
}
