/*
 * Freezes an article's notification-relevant values, so later edits or deletion do not change what
 * a notification reports. All copies are taken in the init block in one pass over the article.
 * Only adaptedEntity and url still read the article on access, and subscriptions are kept
 * alongside for code in the same module.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.locationService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.notifications.XdArticleSubscription
import jetbrains.youtrack.article.notifications.subscriptions
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.toList

// Captures the article's state at construction time
class ArticleEntitySnapshotAdapter(val article: XdArticle) : NotificationArticleAdapter {
    override val id: String
    override val project: XdProject
    override val author: XdUser
    override val title: String?
    override val body: String?
    override val permittedOwner: XdUser?
    override val permittedGroup: XdQuery<XdUserGroup>
    override val permittedUser: XdQuery<XdUser>
    /**
     * Internal, so only code in this module can read the subscriptions captured at construction.
     */
    internal val subscriptions: List<XdArticleSubscription>

    init {
        id = article.idReadable
        project = article.project
        author = article.reporter
        title = article.summary
        body = article.description
        permittedOwner = article.permittedOwner
        // Copying the groups and users into lists before wrapping them as queries fixes the
        // permission sets at this moment; a lazy query would see later changes.
        permittedGroup = article.permittedGroup.entityIterable.toList().asQuery(XdUserGroup)
        permittedUser = article.permittedUser.entityIterable.toList().asQuery(XdUser)
        // Subscriptions are materialized now so that recipients can still be found after the
        // article's own links change.
        subscriptions = article.subscriptions.toList()
    }

    /**
     * Unlike the captured fields, these two still go through the live article on each access.
     */
    override val adaptedEntity: Entity
        get() = article.entity

    override val url: String
        get() = locationService.getAbsoluteUrl("/articles/" + article.idReadable)
}
