/*
 * Abstract persistent base for article events, registered under the entity type name ArticleEvent.
 * Each event links to exactly one article, and deleting that article cascades to its events. That
 * article and the link name are reported as the event's container.
 */
package jetbrains.youtrack.article.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

abstract class XdArticleEvent(entity: Entity) : XdAbstractEvent(entity) {

    companion object : XdNaturalEntityType<XdArticleEvent>("ArticleEvent", LegacyStoreContainer) {

        /**
         * Holds the same link name that the article delegate below uses, so containerLink matches
         * the stored link.
         */
        private val ARTICLE_CONTAINER_LINK_NAME = XdAbstractEvent.linkToTarget(XdArticle)
    }

    val article: XdArticle by xdLink1(XdArticle,
            XdAbstractEvent.linkToTarget(XdArticle),
            onTargetDelete = OnDeletePolicy.CASCADE)

    override val container: XdEntity get() = article
    override val containerLink: String get() = ARTICLE_CONTAINER_LINK_NAME
}
