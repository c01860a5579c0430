/*
 * JMX management interface for mailboxes. Its descriptor return types are met by the
 * implementation with serializable Impl classes.
 */
package jetbrains.youtrack.mailbox.management

import javax.management.MXBean

@MXBean
interface MailboxIntegrationTelemetryMXBean {
  val mailboxes: List<MailboxDescriptor>

  fun fetchStart(url: String)

  fun fetchCancel(url: String): Boolean

  fun queryMailbox(url: String): MailboxDescriptor

  fun querySeenMessage(id: String): SeenMessageDescriptor

  fun querySeenMessages(url: String, take: Int): List<SeenMessageDescriptor>
}
