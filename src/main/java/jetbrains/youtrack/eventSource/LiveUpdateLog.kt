package jetbrains.youtrack.eventSource

import mu.KLogger
import mu.KotlinLogging

/**
 * The log of live updates: subscriptions, writes and pings of the server-sent events.
 */
val liveUpdateLog: KLogger = KotlinLogging.logger("jetbrains.youtrack.eventSource.liveUpdate")
