package jetbrains.youtrack.mailbox.management

import java.util.Date

/**
 * A message that a mailbox has seen, as the management bean shows it.
 */
interface SeenMessageDescriptor {
    val entityId: String
    val id: String
    val fromEmail: String?
    val timestamp: Date
    val issueId: String?
    val status: String?
}
