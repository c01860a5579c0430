/*
 * Exposes an article to notifications as a live view. Every property is read from the XdArticle on
 * each access, so values reflect the article's current state rather than the state when the
 * adapter was made.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.locationService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery

class ArticleEntityAdapter(val article: XdArticle) : NotificationArticleAdapter {

    override val adaptedEntity: Entity
        get() = article.entity

    override val id: String
        get() = article.idReadable

    override val project: XdProject
        get() = article.project

    override val author: XdUser
        get() = article.reporter

    override val title: String?
        get() = article.summary

    override val body: String?
        get() = article.description

    /**
     * Built from the readable id on each access, e.g. an idReadable of "ABC-A-1" gives
     * getAbsoluteUrl("/articles/ABC-A-1").
     */
    override val url: String
        get() = locationService.getAbsoluteUrl("/articles/" + article.idReadable)

    override val permittedOwner: XdUser?
        get() = article.permittedOwner

    /**
     * Each access copies the current permitted groups into a list and wraps it as a new query; the
     * same applies to permittedUser below.
     */
    override val permittedGroup: XdQuery<XdUserGroup>
        get() = article.permittedGroup.entityIterable.toList().asQuery(XdUserGroup)

    override val permittedUser: XdQuery<XdUser>
        get() = article.permittedUser.entityIterable.toList().asQuery(XdUser)
}
