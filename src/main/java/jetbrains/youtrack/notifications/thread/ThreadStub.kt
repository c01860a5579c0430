/*
 * Pairs a thread id with the message that stands for that thread.
 */
package jetbrains.youtrack.notifications.thread

data class ThreadStub(val id: String,
                      val message: Message)
