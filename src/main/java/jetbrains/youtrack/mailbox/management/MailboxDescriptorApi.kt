package jetbrains.youtrack.mailbox.management

import java.util.Date

/**
 * A mailbox as the management bean shows it: its url, the last fetch times, the lifecycle status and its rules.
 */
interface MailboxDescriptor {
    val entityId: String
    val url: String
    val lastFetchStart: Date
    val lastFetchFinish: Date
    val status: String
    val rules: List<MailboxRuleDescriptor>
}
