/*
 * Stores article subscriptions as one subscription entity per owner, linked many-to-many to the
 * articles that owner watches. getOrCreate finds or makes a user's entity. watch, unwatch and
 * isWatched then add that entity to an article's subscriptions, remove it, or test for it. The
 * link is cleared on both sides when either end is deleted.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

class XdArticleSubscription(entity: Entity) : XdSubscription(entity) {
  val articles : XdMutableQuery<XdArticle> by xdLink0_N(XdArticle::subscriptions)

  companion object : XdNaturalEntityType<XdArticleSubscription>("ArticleSubscription", LegacyStoreContainer) {

    // findOrNew matches on the owner set in the block, so repeated calls for one user return the
    // same entity rather than a duplicate.
    fun getOrCreate(user: XdUser): XdArticleSubscription {
      return XdArticleSubscription.findOrNew {
        owner = user
      }
    }
  }
}


// Extension link from an article to its subscriptions, paired with XdArticleSubscription.articles
val XdArticle.subscriptions: XdMutableQuery<XdArticleSubscription> by xdLink0_N(
    XdArticleSubscription::articles,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

fun XdArticle.watch(user: XdUser = xdLoggedInUser) {
    // Throws LogicException when no star can be found or created for the user; the star itself is
    // not used further here.
    starService.findOrCreateStar(user) ?: throw LogicException("You can't add star")

    subscriptions.add(XdArticleSubscription.getOrCreate(user))
}

fun XdArticle.unwatch(user: XdUser = xdLoggedInUser) {
    // A user with no subscription entity watches nothing, so unwatch then returns without changes.
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull() ?: return
    subscriptions.remove(subscription)
}

fun XdArticle.isWatched(user: XdUser = xdLoggedInUser): Boolean {
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull() ?: return false
    return subscriptions.contains(subscription)
}
