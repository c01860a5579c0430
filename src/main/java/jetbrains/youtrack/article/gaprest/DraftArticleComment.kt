/*
 * Provides the REST view of an unpublished article comment. It exposes the persistent draft
 * through entityDelegate and hides the draft's article and author from JSON output. Access is
 * limited to the draft's own author.
 */
package jetbrains.youtrack.article.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed

open class DraftArticleComment : BaseArticleComment() {
    /**
     * Typed persistent draft; canAccess compares its author with the logged-in user.
     */
    override val xdEntity by entityDelegate<XdDraftArticleComment>()

    /**
     * Resolved through the directed helper; canAccess dereferences it with !!, so it expects the
     * article to be set.
     */
    @get:JsonIgnore
    override var article: Article? by directed(Article::class.java)

    /**
     * Read directly from the raw entity's "owner" link, and null when no owner is linked, whereas
     * canAccess uses xdEntity.author instead.
     */
    @get:JsonIgnore
    override val author: User?
        get() = entity.getLink("owner")?.let { XodusDatabase.wrap(User::class.java, it) }

    // Only the draft's author may access it, and only while allowed to comment articles in the project
    override fun canAccess() = xdEntity.author == xdLoggedInUser &&
            xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ARTICLE_COMMENT, article!!.project.xdEntity)
}
