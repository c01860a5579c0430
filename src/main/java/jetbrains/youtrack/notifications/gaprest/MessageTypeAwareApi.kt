package jetbrains.youtrack.notifications.gaprest

import jetbrains.youtrack.notifications.thread.Message
import jetbrains.youtrack.notifications.thread.Thread

/**
 * Wraps the subject and the reasons of inbox messages and threads by their kind (issue, article, reaction ...).
 */
interface MessageTypeAware {
    fun wrapSubject(message: Message): InboxSubject

    fun wrapSubject(thread: Thread): InboxSubject

    fun wrapReason(message: Message): List<InboxMessageReason>
}
