/*
 * Exposes an article comment through the REST layer, backed by an XdArticleComment. Its article,
 * author and mentioned users, issues and articles are properties read and written through the
 * persistent entity. updateFrom copies incoming fields only when the comment is new or the
 * logged-in user may update it, and then settles the author. canAccess and canUpdate answer from
 * the per-request security cache for the logged-in user.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.helpers.parent
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache

open class ArticleComment : BaseArticleComment(){
    override val xdEntity: XdArticleComment by entityDelegate()

    override var article: Article? by parent(Article::comments)

    override var author: User? by directed(User::class.java)

    @RestInternal
    var mentionedUsers: Collection<User> by directed_many(User::class.java)

    @RestInternal
    var mentionedIssues: Collection<Issue> by directed_many(Issue::class.java)

    @RestInternal
    var mentionedArticles: Collection<Article> by directed_many(Article::class.java)

    override fun updateFrom(that: Entity) {
        val currentUser = XodusDatabase.wrap(User::class.java, loggedInUser)
        // Captured before super.updateFrom runs, so the author step below still sees whether this
        // call is creating the comment.
        val isNew = entity.isNew;

        // A new comment skips the UPDATE check. For an existing comment without UPDATE access the
        // incoming data is ignored without an error.
        if (isNew || xdEntity.isAccessible(Operation.UPDATE)) {
            super.updateFrom(that)
            // only application administrators may set the author explicitly
            if (that.provides(ArticleComment::author) && currentUser.xdEntity.hasPermission(Permission.ADMIN_UPDATE_APP)) {
                // The incoming author is resolved with find(). The !! throws if the author is
                // provided but null.
                author = (that as ArticleComment).author!!.find()
            } else if (isNew) {
                // A new comment gets the current user as author unless an admin supplied one. An
                // existing comment keeps its author.
                author = currentUser
            }
        }
    }

    override fun canAccess(): Boolean {
        return loggedInUserPerRequestSecurityCache.isAccessible(xdEntity, Operation.READ)
    }

    override fun canUpdate(): Boolean {
        val securityCache = loggedInUserPerRequestSecurityCache
        // && binds tighter than ||, so DELETE access alone is enough. For example, a user with no
        // READ but with DELETE gets true.
        return securityCache.isAccessible(xdEntity, Operation.READ) && securityCache.isAccessible(xdEntity, Operation.UPDATE) || securityCache.isAccessible(xdEntity, Operation.DELETE)
    }
}
