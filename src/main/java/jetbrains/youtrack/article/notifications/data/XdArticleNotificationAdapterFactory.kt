/*
 * Supplies notification adapters for articles by wrapping each article entity in an
 * ArticleEntityAdapter.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.notifications.model.XdEntityNotificationAdapterFactory
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class XdArticleNotificationAdapterFactory : XdEntityNotificationAdapterFactory {
    override val entityType: String get() {
        return XdArticle.entityType
    }

    override fun createAdapter(value: XdEntity): Any {
        // The cast throws if a non-article entity reaches this factory.
        return ArticleEntityAdapter(value as XdArticle)
    }
}
