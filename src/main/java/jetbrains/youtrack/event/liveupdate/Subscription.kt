/*
 * Requires each subscription to expose an EventOutputContainer as its output.
 */
package jetbrains.youtrack.event.liveupdate

import jetbrains.youtrack.eventSource.EventOutputContainer

interface Subscription {
    val output: EventOutputContainer
}
