/*
 * Turns a transaction's issue events, removed entities, context data and user messages into
 * InMemoryEvent entries on an LMAX Disruptor ring buffer. Each public call opens a RingBufferTxn
 * that claims consecutive slots through its next property and publishes the whole claimed range in
 * a finally block, so slots claimed before an exception are still released. The handler chain must
 * be assigned before produce runs. The handlers write into the same transaction and may fill its
 * per-issue old project, groups and users fields, which are then copied into that issue's
 * DirectDTO.
 */
package jetbrains.youtrack.event.persistent

import com.lmax.disruptor.RingBuffer
import com.lmax.disruptor.dsl.Disruptor
import javax.annotation.PreDestroy
import jetbrains.charisma.context.ContextProvider
import jetbrains.charisma.context.StatefulContext
import jetbrains.charisma.event.EventExecutionData
import jetbrains.charisma.event.EventProducer
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.persistent.EntityBasedTransactionDto
import jetbrains.charisma.persistent.ITransactionDto
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlin.LazyThreadSafetyMode

class EventProducerImpl(val disruptor: Disruptor<InMemoryEvent>,
                        val ringBuffer: RingBuffer<InMemoryEvent> = disruptor.ringBuffer) : EventProducer {
    lateinit var chain: List<EventHandler>

    val lastSequence: Long
        get() = ringBuffer.cursor

    override fun produce(data: InMemoryTransactionEventsData, context: StatefulContext?) {
        val buffer = RingBufferTxn()
        try {
            for (entry in data.state) {
                val issueOrTask = entry.value.container
                if (issueOrTask.type != "Issue") {
                    continue
                }
                // Reset per issue so values a handler set for the previous issue do not leak into
                // this issue's DirectDTO.
                buffer.subtasksOnly = true
                buffer.oldProject = null
                buffer.oldGroups = null
                buffer.oldUsers = null
                var count = 0
                var ignored = 0
                entry.value.events.forEach { event ->
                    count += 1
                    var ignore = true
                    // Every handler sees every event, with no short-circuit. The event counts as
                    // handled if any handler returns true.
                    chain.forEach { if (it.handleEvent(buffer, issueOrTask, event)) ignore = false }
                    if (ignore) ignored += 1
                }
                // no direct event when there were no events or every event was ignored
                if (ignored != count) {
                    buffer.next.set(DirectDTO(
                            issueOrTask.id, entry.value.transactionDto,
                            buffer.subtasksOnly, buffer.oldProject, buffer.oldGroups, buffer.oldUsers))
                }
            }
            // Passes false so context entries join this same range and go out in the final
            // publish, after the direct events and before the IssueEventDTO entries.
            publishMessages(context, buffer, false)
            for (entry in data.state) {
                val container = entry.value.container
                if (container.type != "Issue") continue
                for (pair in entry.value.events) {
                    val second = pair.second
                    // Events with a null second element produce no IssueEventDTO.
                    if (second != null) buffer.next.set(IssueEventDTO(pair.first, container.id, second.id))
                }
            }

            for (entry in data.removedEntities) {
                chain.forEach { it.handleRemovedEvent(buffer, entry, data) }
            }
        } finally {
            buffer.publish()
        }
    }

    private val EventExecutionData.transactionDto: ITransactionDto?
        get() = events.maxByOrNull { it.second?.id?.localId ?: 0L }?.let {
            val lastEvent = it.second
            if (lastEvent != null) EntityBasedTransactionDto(lastEvent) else null
        }

    override fun publishMessages(context: StatefulContext?) {
        val buffer = RingBufferTxn()
        // Passes true because this method owns the buffer and nothing else will publish it.
        publishMessages(context, buffer, true)
    }

    override fun sendData(issue: EntityId, user: EntityId, ticketId: String, data: Any) {
        val buffer = RingBufferTxn()
        try {
            // The cast throws ClassCastException for data that is not a
            // jetbrains.gap.resource.Entity.
            buffer.next.set(DataDTO(issue, user, ticketId, data as jetbrains.gap.resource.Entity))
        } finally {
            buffer.publish()
        }
    }

    private fun publishMessages(context: StatefulContext?, buffer: RingBufferTxn, publish: Boolean) {
        try {
            val currentUser = loggedInUserOrNull
            // Nothing is written, and the context is not reset, unless both a logged-in user and a
            // context exist.
            if (null != currentUser && null != context) {
                context.data.forEach {
                    buffer.next.set(ContextDataDTO(it.key.id, it.value))
                }
                context.messages.forEach {
                    if (it.value.isNotEmpty()) {
                        buffer.next.set(MessageDTO(it.key.id, it.value, currentUser.id))
                    }
                }
                // Reset happens only after both maps have been copied into slots.
                ContextProvider.resetContext()
            }
        } finally {
            if (publish) {
                buffer.publish()
            }
        }
    }

    @PreDestroy
    fun close() {
        // Called on bean destruction to stop the disruptor.
        disruptor.shutdown()
    }

    /**
     * A value of -1 in from or to means no slot has been claimed yet.
     */
    inner class RingBufferTxn(var from: Long = -1, var to: Long = -1, var subtasksOnly: Boolean = true) {
        var oldProject: EntityId? = null
        var oldGroups: MutableList<EntityId>? = null
        var oldUsers: MutableList<EntityId>? = null

        val next: InMemoryEvent
            get() {
                // Every read claims a new slot, so read next only once per event. For example, the
                // first read gets 10, making from and to 10. The second gets 11, making to 11, and
                // publish then covers 10 to 11.
                to = ringBuffer.next()
                if (from == -1L) {
                    from = to
                }
                return ringBuffer.get(to)
            }

        /**
         * Resolved at most once per transaction with no synchronization, so a RingBufferTxn must
         * not be shared across threads.
         */
        val subtask by lazy(LazyThreadSafetyMode.NONE) { issueLinkTypeAux.subtask?.sourceToTargetAssociationName }
        val parent by lazy(LazyThreadSafetyMode.NONE) { issueLinkTypeAux.subtask?.targetToSourceAssociationName }

        fun publish() {
            // Does nothing when no slot was claimed.
            if (from != -1L && to != -1L) {
                ringBuffer.publish(from, to)
            }
        }
    }
}
