package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import kotlin.reflect.KClass
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.SingleValueResource
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional
import jetbrains.youtrack.notifications.thread.messageCollector
import jetbrains.youtrack.persistent.security.perRequestSecurityCache
import org.springframework.stereotype.Component

/**
 * The caller's inbox items of a folder (`folder=`) or of the sources named (`sources=`), newest first unless
 * `reverse=false`; `unreadOnly`, `skipOwn` and the time interval select the messages. Guests have none.
 */
abstract class InboxItemsResource<T : Entity>(private val type: KClass<out T>) : SequenceGetter<T>, InboxRestParamExtractable {
    override fun getElementResource(element: T): Any = object : SingleValueResource<T>(element) {
        override val baseType: KClass<out T>
            get() = type
    }

    override fun assertAccess() {
        assertAccess(!xdLoggedInUser.isGuest)
    }

    /** Read-write: the first read makes the caller's notification profile (NotificationsUserProfile.of). */
    @GET
    @ReadWriteTransactional
    @Produces(MediaType.APPLICATION_JSON)
    override fun get(@QueryParam("query") query: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity>
            = super<SequenceGetter>.get(query, skip, top)
}

/**
 * The caller's inbox threads, with their messages.
 */
@Component
@Path("/inbox/threads")
@RestInternal
class InboxThreadsResource : InboxItemsResource<InboxThread>(InboxThread::class) {
    override fun getAll(): Sequence<InboxThread> = messageCollector.getAccessibleThreads(extractMessageSelector(), extractSourceIds(),
            extractReverseParam(), perRequestSecurityCache).map { InboxThread(it) }

    override fun getElementById(id: String): Any =
            messageCollector.findAccessibleThread(id, extractReverseParam(), perRequestSecurityCache)?.let { getElementResource(InboxThread(it)) }
                    ?: throw elementNotFound(id)
}

/**
 * The caller's inbox messages; a message's read flag is changed by a POST of it.
 */
@Component
@Path("/inbox/messages")
@RestInternal
class InboxMessagesResource : InboxItemsResource<InboxMessage>(InboxMessage::class) {
    override fun getAll(): Sequence<InboxMessage> = messageCollector.getAccessibleMessages(extractMessageSelector(), extractSourceIds(),
            extractReverseParam(), perRequestSecurityCache).map { InboxMessage(it) }

    override fun getElementById(id: String): Any =
            messageCollector.findAccessibleMessage(id, perRequestSecurityCache)?.let { getElementResource(InboxMessage(it)) }
                    ?: throw elementNotFound(id)
}
