package jetbrains.youtrack.article.notifications

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink0_N

// Extension link from an article to its subscriptions, paired with XdArticleSubscription.articles
val XdArticle.subscriptions: XdMutableQuery<XdArticleSubscription> by xdLink0_N(
    XdArticleSubscription::articles,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * Subscribes the user to this article by linking the user's single shared subscription entity. The
 * link is a set, so watching twice adds nothing.
 */
fun XdArticle.watch(user: XdUser = xdLoggedInUser) {
    // A star must exist for the user before subscribing; when none can be found or created, this
    // fails with a LogicException and nothing is linked.
    starService.findOrCreateStar(user) ?: throw LogicException("You can't add star")

    subscriptions.add(XdArticleSubscription.getOrCreate(user))
}

fun XdArticle.unwatch(user: XdUser = xdLoggedInUser) {
    // Looks up the user's subscription without creating one, so a user who never watched anything
    // leaves the article unchanged.
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull() ?: return
    subscriptions.remove(subscription)
}

fun XdArticle.isWatched(user: XdUser = xdLoggedInUser): Boolean {
    // A missing subscription means the user has never watched any article.
    val subscription = XdArticleSubscription.query(XdArticleSubscription::owner eq user).firstOrNull() ?: return false
    return subscriptions.contains(subscription)
}
