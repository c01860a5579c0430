/*
 * Exposes an article's activities as a Spring plugin resource under activities, passing the
 * article's entity to a new ContainerActivitiesResource on each call without reading any request
 * parameters.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.event.gaprest.impl.ActivityParamExtractable
import jetbrains.youtrack.event.gaprest.impl.ContainerActivitiesResource
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Component

@Component
@RestInternal
open class ArticleActivitiesPluginResource : ActivityParamExtractable, PluginResource<Article> {
    override fun invoke(item: Article): ContainerActivitiesResource =
        ContainerActivitiesResource(item.entity)

    override val path: String = "activities"
}
