/*
 * Defines what each message provider supplies: identity, ordering, enablement per recipient,
 * message and thread access, and read-state updates. Default helpers route ids by prefix, flip
 * ordering on demand, and build optionally filtered queries.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.security.SecurityCache

import jetbrains.exodus.query.NodeBase
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.session
import kotlinx.dnq.toXd

interface MessageSource {
    val id: String
    val ordinal: Int
    val messageIdPrefix: String
    fun isEnabled(recipient: XdUser): Boolean
    /**
     * Any id beginning with this source's prefix matches. Two sources with overlapping prefixes
     * both match.
     */
    fun match(id: String) = id.startsWith(messageIdPrefix)
    fun getAccessibleMessages(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Message>
    fun findAccessibleMessage(messageId: String, securityCache: SecurityCache): Message?
    fun getAccessibleThreads(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Thread>
    fun findAccessibleThread(threadId: String, reverse: Boolean, securityCache: SecurityCache): Thread?
    fun getLastNotified(selector: MessageSelector): Long?
    val canBeMarkAsRead: Boolean
    fun markAllAsRead(recipient: XdUser, value: Boolean)
    fun <T : XdEntity> XdQuery<out T>.maybeReversed(reverse: Boolean) = if (reverse) reversed() else this
    /**
     * asReversed returns a reversed view rather than a copy.
     */
    fun <T : XdEntity> List<T>.maybeReversed(reverse: Boolean) = if (reverse) asReversed() else this
    /**
     * A null node queries every entity of the type.
     */
    fun <T : XdEntity> XdEntityType<out T>.query(node: NodeBase?) = (node?.let { all().query(it) } ?: all())
    fun <T : XdEntity> String.tryToXdEntity(): T? {
        val xdId = this
        // Any Throwable raised while resolving the id in the current session, such as a malformed
        // id, produces null instead of propagating.
        return try {
            transientEntityStore.session.run { getEntity(toEntityId(xdId)) }.toXd<T>()
        } catch (t: Throwable) {
            null
        }
    }
}
