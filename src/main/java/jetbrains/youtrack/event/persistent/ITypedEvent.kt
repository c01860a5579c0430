/*
 * Event that reports its type as a string id, or null.
 */
package jetbrains.youtrack.event.persistent

interface ITypedEvent {
    val eventType: String?
}
