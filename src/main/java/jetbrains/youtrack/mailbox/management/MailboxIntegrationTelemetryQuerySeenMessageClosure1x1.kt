/*
 * A filtering closure for seen-message queries that matches a message's id field against the
 * captured id.
 */
package jetbrains.youtrack.mailbox.management

import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Keeps the seen message with the given id.
 */
internal class MailboxIntegrationTelemetryQuerySeenMessageClosure1x1(private val id: String) : (FilteringContext, XdSeenMessage) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, it: XdSeenMessage): XdSearchingNode {
        // with(filter) brings the query's eq operator into scope.
        return with(filter) { it.id eq id }
    }
}
