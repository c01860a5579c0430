/*
 * Read-only status strings and event counters describing the integration's sync state.
 */
package jetbrains.youtrack.api.ring

interface RingTelemetry {
    val hubIntegrationStatus: String
    val currentPermissionCacheImplementation: String
    val eventSyncStatus: String
    val pendingRingEventsCount: Int
    val processedEventsCount: Int
    val failedEventsCount: Int
    val ignoredEventsCount: Int
    val receivedEventsCount: Int
}
