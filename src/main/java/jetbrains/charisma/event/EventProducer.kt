package jetbrains.charisma.event

import jetbrains.charisma.context.StatefulContext
import jetbrains.exodus.entitystore.EntityId

/**
 * Hands what transactions and requests did on to the live update consumers.
 */
interface EventProducer {
    /**
     * The events of a finished transaction, with what the request left in its context.
     */
    fun produce(data: InMemoryTransactionEventsData, context: StatefulContext?)

    fun publishMessages(context: StatefulContext?)

    /**
     * Data for one subscriber (user and ticket) about an issue.
     */
    fun sendData(issue: EntityId, user: EntityId, ticketId: String, data: Any)
}
