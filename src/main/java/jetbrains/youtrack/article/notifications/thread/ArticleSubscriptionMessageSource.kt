/*
 * Sends article subscription notifications through the shared SubscriptionMessageSource logic. It
 * plugs in the article subscription extension together with its own id, prefix and ordinal.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.article.notifications.articleSubscriptionExtension
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.SubscriptionExtension
import jetbrains.youtrack.notifications.thread.SubscriptionMessageSource

import org.springframework.stereotype.Component

@Component
class ArticleSubscriptionMessageSource : SubscriptionMessageSource() {
    /**
     * Returns false no matter which recipient is asked about.
     */
    override fun isEnabled(recipient: XdUser): Boolean {
        return false
    }

    override val extension: SubscriptionExtension
        get() = articleSubscriptionExtension
    override val id: String
        get() = ARTICLE_SUBSCRIPTION_ID
    /**
     * Uses 1002, compared with 200 for the article mention source.
     */
    override val ordinal: Int
        get() = 1002
    override val messageIdPrefix: String
        get() = ARTICLE_SUBSCRIPTION_ID_PREFIX

    companion object {
        const val ARTICLE_SUBSCRIPTION_ID = "ASubscription"
        const val ARTICLE_SUBSCRIPTION_ID_PREFIX = "AS-"
    }
}
