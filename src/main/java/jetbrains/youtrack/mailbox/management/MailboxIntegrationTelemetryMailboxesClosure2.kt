/*
 * Maps each stored mailbox to its descriptor through toDescriptor and collects the results into a
 * list.
 */
package jetbrains.youtrack.mailbox.management

import jetbrains.youtrack.mailbox.persistence.XdMailbox
import kotlinx.dnq.query.asSequence

/**
 * Describes every mailbox of the store.
 */
internal object MailboxIntegrationTelemetryMailboxesClosure2 : () -> List<MailboxDescriptor> {
    override fun invoke(): List<MailboxDescriptor> = XdMailbox.all().asSequence().map { it.toDescriptor() }.toList()
}
