/*
 * Describes one notification message: its ids, sender, recipient, subject, container, time,
 * reasons and events, plus a call to change its read flag. read is nullable, and MentionMessage
 * returns null.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity

interface Message {
    val id: String
    val sourceId: String
    val threadId: String
    val subject: XdEntity?
    val sender: XdUser
    val recipient: XdUser
    val timestamp: Long
    val container: XdEntity?
    val reasons: List<ReasonStub>
    val read: Boolean?
    val accessibleEvents: List<Event>
    fun changeReadFlag(read: Boolean)
}
