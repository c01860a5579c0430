package jetbrains.youtrack.article.gaprest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.get
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache
import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

/**
 * The groups and users that an article the caller can read may be made visible to, narrowed by the
 * "prefix" query parameter and paged by "$skip" and "$top". The article is given by readable id or entity id.
 */
@Component
@Path("articles/{id}/visibilityOptions")
@Produces("application/json")
class ArticleVisibilityOptionsResource : EntityGetter<ArticleVisibilityOptions> {
    @Context
    private lateinit var args: UriInfo

    override fun doGet(): ArticleVisibilityOptions? {
        val id = args.pathParameters.getFirst("id")
        val article = XdArticle.findByReadableId(id) ?: XdArticle.findById(id)
        if (!loggedInUserPerRequestSecurityCache.isAccessible(article, Operation.READ)) return null
        return ArticleVisibilityOptions(article, args["prefix"], args["\$skip"]?.toInt(), args["\$top"]?.toInt())
    }

    @GET
    @Produces("application/json")
    override fun getEntity(): Entity = super.getEntity()
}
