/*
 * Fits the generic subscription machinery to articles. Each thread ties one recipient to one
 * article and keeps two event queries, one for all events and one for read events. The cast
 * overrides assume every XdThread passed in is an XdArticleThread. A thread's article is set with
 * writeContainer and read back with readContainer, which throws if the article is unset. A
 * recipient's reasons for an event are stored as links from that event to the recipient's article
 * subscription. They are read back as tag stubs carrying the star name, skipping linked entities
 * that the current session has removed.
 */
package jetbrains.youtrack.article.notifications

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.database.threadSessionOrThrow
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.analyzer.MentionReason
import jetbrains.youtrack.notifications.persistence.AbstractSubscriptionExtension
import jetbrains.youtrack.notifications.persistence.XdThread
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
internal class ArticleSubscriptionExtension : AbstractSubscriptionExtension<XdArticleThread, XdArticleRealEvent>() {
    /**
     * Identifies article entities as the containers that this extension handles.
     */
    override val containerEntityType: String
        get() = XdArticle.entityType

    override val threadEntityType: XdEntityType<XdArticleThread>
        get() = XdArticleThread

    override val eventEntityType: XdEntityType<XdArticleRealEvent>
        get() = XdArticleRealEvent

    /**
     * A thread matches only when both its article and its recipient match, so each user gets a
     * separate thread per article.
     */
    override fun queryThread(recipient: XdUser, container: XdEntity): XdQuery<XdArticleThread> =
        XdArticleThread.query((XdArticleThread::article eq container) and (XdThread::recipient eq recipient))

    /**
     * Throws ClassCastException for a thread that is not an XdArticleThread, and so does every
     * other cast override here.
     */
    override val XdThread.events: XdMutableQuery<XdArticleRealEvent>
        get() = (this as XdArticleThread).articleEvents

    override val XdThread.readEvents: XdMutableQuery<XdArticleRealEvent>
        get() = (this as XdArticleThread).articleReadEvents

    /**
     * Only the article-created category counts as creating the container, so comment or update
     * events never do.
     */
    override fun isContainerCreated(event: jetbrains.youtrack.api.events.Event): Boolean =
        event.category == articleCreatedCategory

    override fun writeContainer(thread: XdThread, container: XdEntity) {
        (thread as XdArticleThread).article = container as XdArticle
    }

    /**
     * A thread must have its article set through writeContainer before this is read, or it fails
     * with the thread's id in the message.
     */
    override fun readContainer(thread: XdThread): XdEntity = (thread as XdArticleThread).article ?: throw IllegalArgumentException("Article is not set in thread ${thread.xdId}")

    /**
     * Exposes the raw database entity as the REST Article resource.
     */
    override fun wrapContainer(xdContainer: XdEntity): Entity = XodusDatabase.wrap(Article::class.java, xdContainer.entity)

    // Reasons are stored on the event as links named per recipient
    override fun getReasonLinkName(user: XdUser): String = "__reasons__${user.xdId}__"

    override fun readReasons(xdEvent: XdAbstractEvent, user: XdUser): List<ReasonStub> {
        val linkName = getReasonLinkName(user)
        // Uses the session bound to the current thread, which must exist or threadSessionOrThrow
        // throws. Each remaining linked entity yields one stub, whatever the reason was when it
        // was written.
        return xdEvent.entity.getLinks(linkName).filter { !(it as TransientEntity).store.threadSessionOrThrow.isRemoved(it) }.mapNotNull {
            ReasonStub("tag", starService.starName, it)
        }
    }

    override fun writeReasons(xdEvent: XdAbstractEvent, user: XdUser, reasons: List<Reason>) {
        val linkName = getReasonLinkName(user)
        // Only non-mention (subscription) reasons are persisted, as a link to the user's article
        // subscription; a mention-only reason list writes nothing, and a user without a
        // subscription records no reason.
        if (reasons.any { it !is MentionReason }) {
            // If the user owns several subscriptions, whichever the query returns first is linked.
            val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull()
            if (subscription != null) {
                // Links go under the per-user name, so one user's reasons never mix with another's
                // on the same event.
                DirectedAssociationSemantics.createToMany(xdEvent.entity, linkName, subscription.entity)
            }
        }
    }

    override fun clearReasons(xdEvent: XdAbstractEvent, user: XdUser) {
        val linkName = getReasonLinkName(user)
        // Removes every reason link for this user only, leaving other recipients' links on the
        // event untouched.
        DirectedAssociationSemantics.clearToMany(xdEvent.entity, linkName)
    }
}
