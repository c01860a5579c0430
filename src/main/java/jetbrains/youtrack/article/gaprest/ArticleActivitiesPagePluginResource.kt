/*
 * Serves an article's paged activity feed as a Spring plugin resource under activitiesPage: each
 * call reads the reverse, cursor and activity request parameters, builds an event selector from
 * the article's entity, and wraps all four in an ActivityPageResource.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.event.gaprest.impl.ActivityPageResource
import jetbrains.youtrack.event.gaprest.impl.ActivityParamExtractable
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Component

@Component
@RestInternal
open class ArticleActivitiesPagePluginResource : ActivityParamExtractable, PluginResource<Article> {
    override fun invoke(item: Article): Any {
        val reverse = extractReverseParam()
        val selector = extractEventSelector(item.entity)
        // The cursor extraction takes the reverse flag, so reverse must be read first.
        val cursorItem = extractCursorParam(reverse)
        val activityType = extractActivityParam()
        return ActivityPageResource(
            selector,
            cursorItem,
            reverse,
            activityType
        )
    }

    override val path: String = "activitiesPage"
}
