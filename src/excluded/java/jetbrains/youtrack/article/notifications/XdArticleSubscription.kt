package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

class XdArticleSubscription(entity: Entity) : XdSubscription(entity) {
  /**
   * Two-way link: articles here mirror XdArticle.subscriptions.
   */
  val articles : XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::subscriptions)

  companion object : XdNaturalEntityType<XdArticleSubscription>("ArticleSubscription", LegacyStoreContainer) {

    // Looks up the subscription by owner and creates it only if none exists, so repeat calls for
    // one user return the same entity.
    fun getOrCreate(user: XdUser): XdArticleSubscription {
      return XdArticleSubscription.findOrNew {
        owner = user
      }
    }
  }
}
