/*
 * Declares a contract for event kinds, each exposing a string id.
 */
package jetbrains.youtrack.event.liveupdate

interface EventType {
    val id: String
}
