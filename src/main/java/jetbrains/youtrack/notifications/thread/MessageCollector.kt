/*
 * Gathers messages and threads for the logged-in user from the injected MessageSource beans,
 * optionally narrowed by source id and always limited to sources enabled for that user. Sequence
 * results are lazy, and each iterator() call reruns the source filtering. Single-item lookups
 * route by id prefix.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.persistent.security.SecurityCache

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import jetbrains.springframework.configuration.runtime.ServiceLocator

@Service
class MessageCollector {
    @Autowired
    private lateinit var sources: List<MessageSource>

    /**
     * A null set selects every source, while an empty set selects none. Injection order is kept,
     * so ids {b} over sources [a, b, c] give [b].
     */
    private fun toRequestedSource(sourceIds: Set<String>?): List<MessageSource> {
        return sourceIds?.let { sources.filter { sourceIds.contains(it.id) } } ?: sources
    }

    fun getAccessibleMessages(
            selector: MessageSelector,
            sourceIds: Set<String>? = null,
            reverse: Boolean = true,
            securityCache: SecurityCache
    ): Sequence<Message> = object : Sequence<Message> {
        // The enabled check and xdLoggedInUser are read when iteration starts, not when the
        // sequence is created, so one sequence can yield different sources over time.
        override fun iterator() =
            SourceMergingMessageIterator(getSources(sourceIds), reverse, securityCache, selector)
    }

    fun getSources(sourceIds: Set<String>? = null): List<MessageSource> {
        return takeOnlyEnabled(toRequestedSource(sourceIds))
    }

    fun getAccessibleLastNotified(
            selector: MessageSelector,
            sourceIds: Set<String>?,
            securityCache: SecurityCache
    ): Long? {
        // Uses the first thread in reversed order, giving null when there are no accessible
        // threads.
        return getAccessibleThreads(selector, sourceIds, true, securityCache).firstOrNull()?.notified
    }

    fun getLastNotified(selector: MessageSelector, sourceIds: Set<String>?): Long? {
        // Takes the maximum over enabled sources and skips null values; the result is null when
        // nothing remains.
        return takeOnlyEnabled(toRequestedSource(sourceIds)).mapNotNull { it.getLastNotified(selector) }.maxOrNull()
    }

    fun findAccessibleMessage(messageId: String, securityCache: SecurityCache): Message? {
        // Only the first source with a matching prefix is consulted. If that source is disabled,
        // the result is null even when a later source would also match.
        return sources.firstOrNull { it.match(messageId) }?.let { source ->
            return applyIfEnabled(source) { source.findAccessibleMessage(messageId, securityCache) }
        }
    }

    fun getAccessibleThreads(
            selector: MessageSelector,
            sourceIds: Set<String>? = null,
            reverse: Boolean = true,
            securityCache: SecurityCache
    ): Sequence<Thread> = object : Sequence<Thread> {
        override fun iterator() =
                SourceMergingThreadIterator(getSources(sourceIds), reverse, securityCache, selector)
    }

    fun findAccessibleThread(
            threadId: String,
            reverse: Boolean = true,
            securityCache: SecurityCache
    ): Thread? {
        return sources.firstOrNull { it.match(threadId) }?.let { source ->
            return applyIfEnabled(source) { source.findAccessibleThread(threadId, reverse, securityCache) }
        }
    }

    private fun <R> applyIfEnabled(source: MessageSource, block: (MessageSource) -> R?): R? {
        return if (source.isEnabled(xdLoggedInUser)) block(source) else null
    }

    private fun takeOnlyEnabled(list: List<MessageSource>): List<MessageSource> {
        return list.filter { it.isEnabled(xdLoggedInUser) }
    }
}

val messageCollector = ServiceLocator.getBean("messageCollector") as MessageCollector
