/*
 * Builds a serializable snapshot of a mailbox: its id as text, its URL, fetch start and finish
 * times wrapped as Dates, its lifecycle status ("Idle" when there is none), and each rule
 * converted to a descriptor.
 */
package jetbrains.youtrack.mailbox.management

import java.util.Date

import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import kotlinx.dnq.query.toList

fun XdMailbox.toDescriptor(): MailboxDescriptorImpl {
  val id = entityId.toString()
  val url = url
  val lastFetchStart = Date(lastFetchStart)
  val lastFetchFinish = Date(lastFetchFinish)
  val status = mailboxLifecycle.getStatus(this) ?: "Idle"
  val rules = rules.toList().map { it.toDescriptor() }

  return MailboxDescriptorImpl(id, url, lastFetchStart, lastFetchFinish, status, rules)
}
