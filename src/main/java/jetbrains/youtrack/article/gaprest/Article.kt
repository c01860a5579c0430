package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.findEntityById
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache

/**
 * An article of the knowledge base as the REST API shows it.
 */
@RestPublic
open class Article : BaseArticle() {
    override val xdEntity: XdArticle by entityDelegate()

    var comments: Collection<ArticleComment> by child_many(ArticleComment::class.java, ArticleComment::article)
            .resource(ArticleCommentsResourceFactory)

    val project: Project by readOnlyDelegate { XodusDatabase.wrap(Project::class.java, xdEntity.project.entity) }

    /**
     * Whether the logged-in user may comment on the article.
     */
    fun canComment(): Boolean = xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ARTICLE_COMMENT, xdEntity.project)

    override fun canAccess(): Boolean = loggedInUserPerRequestSecurityCache.isAccessible(xdEntity, Operation.READ)

    override fun canUpdate(): Boolean = loggedInUserPerRequestSecurityCache.isAccessible(xdEntity, Operation.UPDATE)

    /**
     * The stored article with this one's id; null when there is none.
     */
    fun find(): Article? = findEntityById(Article::class.java, id)
}
