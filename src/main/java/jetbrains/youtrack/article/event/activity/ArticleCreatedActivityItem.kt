/*
 * Presents an article-creation event for the REST API, turning the event's container entity into
 * an Article.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedContainerActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The creation of an article.
 */
@RestPublic
class ArticleCreatedActivityItem(_event: Event? = null) : CreatedDeletedContainerActivityItem<Article>(_event) {
    /**
     * Target and container wrap the same entity, so both show the created article.
     */
    override val target: Article? get() = XodusDatabase.wrap(Article::class.java, containerEntity)

    override val container: Article get() = XodusDatabase.wrap(Article::class.java, containerEntity)
}
