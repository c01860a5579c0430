/*
 * Produces article mention notifications. It picks out events in the article mention or article
 * comment mention category and wraps their target into an ArticleMentionReason. The shared mention
 * handling lives in AbstractMentionMessageSource. isEnabled returns false for every recipient.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.article.event.category.articleCommentMentionCategory
import jetbrains.youtrack.article.event.category.articleMentionCategory
import jetbrains.youtrack.article.notifications.analyzer.ArticleMentionReason
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.thread.AbstractMentionMessageSource

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

@Component
open class ArticleMentionMessageSource : AbstractMentionMessageSource() {
    /**
     * The id and the message id prefix are kept as constants in the companion object so that other
     * code can refer to them.
     */
    override val id: String
        get() = ARTICLE_MENTION_ID
    override val ordinal: Int
        get() = 200
    override val messageIdPrefix: String
        get() = ARTICLE_MENTION_ID_PREFIX
    override val containerType: String
        get() = XdArticle.entityType

    /**
     * Both mention categories resolve the event target the same way. Any other category yields
     * null, which excludes the event from this source.
     */
    override fun getNonDeletedTarget(event: Event): XdEntity? {
        val category: EventCategory = event.category
        return when {
            category == articleCommentMentionCategory -> event.target.toXd()
            category == articleMentionCategory -> event.target.toXd()
            else -> null
        }
    }

    /**
     * Only the target goes into the reason. The container argument is not used.
     */
    override fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason {
        return ArticleMentionReason(xdTarget)
    }

    /**
     * Returns false for every recipient regardless of the user passed in.
     */
    override fun isEnabled(recipient: XdUser): Boolean = false

    companion object {
        const val ARTICLE_MENTION_ID = "AMention"
        const val ARTICLE_MENTION_ID_PREFIX = "AM-"
    }
}
