package jetbrains.youtrack.article.gaprest

import javax.ws.rs.BadRequestException
import javax.ws.rs.DELETE
import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.charisma.main.findById
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.plugin.PluginResource
import jetbrains.charisma.plugin.PluginResourcesHost
import jetbrains.charisma.plugin.hostOf
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.util.AdditionalResource
import org.springframework.beans.factory.annotation.Autowired

/**
 * `articles/{id}` (readable id or entity id): the article, if the caller may read it, with the paths of its plugins
 * (activities ...); DELETE marks it and its child articles deleted. `POST articles?draftId=` publishes the
 * caller's draft as an article: the draft's original article when it has one, else a new one in the draft's project.
 */
@Path("articles")
@Produces(MediaType.APPLICATION_JSON)
class ArticlesResource : AdditionalResource {
    @Autowired(required = false)
    private var plugins: List<PluginResource<Article>> = emptyList()

    @Path("{id}")
    fun getArticle(@PathParam("id") id: String) =
            ArticleHost(hostOf(Article::class.java, XdArticle.entityType, id, XdArticle.findByReadableId(id), plugins).value, plugins)

    class ArticleHost(article: Article, plugins: List<PluginResource<Article>>) : PluginResourcesHost<Article>(article, plugins) {
        @DELETE
        fun delete(): Response {
            value.assertDeleteAccess()
            value.xdEntity.markDeleted()
            return Response.ok().build()
        }
    }

    @POST
    fun publish(@QueryParam("draftId") draftId: String?): Article {
        draftId ?: throw BadRequestException("draftId is required")
        val draft = findById(ArticleDraft::class, draftId)?.takeIf { it.canAccess() }
                ?: throw LocalizedNotFoundException("Issue.no_draft_with_id", draftId)
        val xdDraft = draft.xdEntity
        val original = xdDraft.originalArticle
        val allowed = if (original != null) {
            XodusDatabase.wrap(Article::class.java, original.entity).canUpdate()
        } else {
            val project = xdDraft.project ?: throw BadRequestException("The draft has no project")
            xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ARTICLE, project)
        }
        if (!allowed) throw ForbiddenException()
        val article = xdDraft.report()
        // the new article takes its number in its project as it is flushed
        flush()
        return XodusDatabase.wrap(Article::class.java, article.entity)
    }
}
