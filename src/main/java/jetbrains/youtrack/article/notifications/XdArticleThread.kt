/*
 * Stores a notification thread for one article, extending the general thread entity with a link to
 * that article and two sets of its events. When the article is deleted, the thread is deleted with
 * it; a deleted event is only removed from these sets.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.notifications.persistence.XdThread

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

class XdArticleThread(entity: Entity) : XdThread(entity) {

    /**
     * Entity type name "ArticleThread" in the legacy store.
     */
    companion object : XdNaturalEntityType<XdArticleThread>("ArticleThread", LegacyStoreContainer)

    var article: XdArticle? by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)
    val articleEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)
    /**
     * Holds the same event type as articleEvents, so only the link used tells the two sets apart.
     */
    val articleReadEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

}
