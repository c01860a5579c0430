/*
 * Callback run after a message is sent to an entity, with an optional issue.
 */
package jetbrains.youtrack.api.notifications.jabber

import jetbrains.exodus.entitystore.Entity

interface JabberMessageSendListener {
    fun onMessageSent(to: Entity, issue: Entity?)
}
