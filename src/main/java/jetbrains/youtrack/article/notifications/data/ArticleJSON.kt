/*
 * Serializes an article adapter into JSON fields, reading through the adapter on each access and
 * turning a null title or body into an empty string.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.xodus.lang.get
import jetbrains.youtrack.notifications.data.ProjectJSON

class ArticleJSON internal constructor(private val adapter: NotificationArticleAdapter) {
    val id: String
        get() = adapter.id

    val entityId: String
        get() = adapter.adaptedEntity.toIdString()

    val project: ProjectJSON
        get() = ProjectJSON(adapter.project.entity)

    /**
     * Null when the entity has no "created" value or when that value is not a Long.
     */
    val created: Long?
        get() = adapter.adaptedEntity.get("created") as? Long

    val title: String
        get() = adapter.title ?: ""

    val body: String
        get() = adapter.body ?: ""
}
