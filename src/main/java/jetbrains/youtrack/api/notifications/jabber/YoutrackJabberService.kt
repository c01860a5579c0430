/*
 * Sending contract with four send overloads covering one or many user ids, each with or without a
 * MessageSendListener.
 */
package jetbrains.youtrack.api.notifications.jabber

import jetbrains.youtrack.api.notifications.MessageSendListener

interface YoutrackJabberService {
    fun send(userIds: Array<String>, message: String)

    fun send(userId: String, message: String)

    fun send(userIds: Array<String>, message: String, listener: MessageSendListener)

    fun send(userId: String, message: String, listener: MessageSendListener)
}
