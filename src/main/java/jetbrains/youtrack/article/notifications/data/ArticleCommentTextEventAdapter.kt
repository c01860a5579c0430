/*
 * Presents a change to an article comment's text as a single property change titled Comment, where
 * the event's target entity is the comment itself.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter

class ArticleCommentTextEventAdapter(event: Event) : PropertyEventAdapter(event) {
    companion object {
        private const val EMPTY_TEXT = ""
        private const val TITLE = "Comment"
    }

    override val name: String
        get() = TITLE

    override val presentation: String
        get() = "$name: $newValue"

    val comment: Entity
        get() = event.target

    /**
     * A null value becomes the empty text constant, so this never actually returns null.
     */
    override fun getPropertyValue(value: Any?): String? = value?.toString() ?: EMPTY_TEXT

    /**
     * Each side yields at most one named value, keyed by the comment entity, and an empty list
     * when that value is null.
     */
    override val removedPresentation: List<NamedValue<Entity>>
        get() = oldValue?.let { listOf(NamedValue(event.target, it)) } ?: emptyList()

    override val addedPresentation: List<NamedValue<*>>
        get() = newValue?.let { listOf(NamedValue(event.target, it)) } ?: emptyList()
}
