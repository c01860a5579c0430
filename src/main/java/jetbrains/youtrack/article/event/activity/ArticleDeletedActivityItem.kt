/*
 * Presents an article-deletion event, marked for internal REST use, turning the event's container
 * entity into an Article.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedContainerActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The deletion of an article.
 */
@RestInternal
class ArticleDeletedActivityItem(_event: Event? = null) : CreatedDeletedContainerActivityItem<Article>(_event) {
    /**
     * Target and container wrap the same entity, so both show the deleted article.
     */
    override val target: Article? get() = XodusDatabase.wrap(Article::class.java, containerEntity)

    override val container: Article get() = XodusDatabase.wrap(Article::class.java, containerEntity)
}
