/*
 * Accepts a JSON list of articles by POST and returns those that findSecuredOrNull resolves.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource

import org.jetbrains.annotations.NotNull
import org.springframework.stereotype.Component

@Component
@Path("articlesGetter")
@Produces(MediaType.APPLICATION_JSON)
class ArticlesGetterResource : Resource<Entity> {

    /**
     * Items resolving to null are dropped; input order is kept.
     */
    @POST
    final fun getIssues(@NotNull articles: List<Article>): List<Article> =
            articles.mapNotNull { it.findSecuredOrNull<Article>() }
}
