/*
 * Describes a change to a comment's text as a property change titled "Comment", with the comment
 * entity attached to each old and new value.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NamedValue

class IssueCommentTextEventAdapter(event: Event) : PropertyEventAdapter(event) {

    override val name: String get() = TITLE

    override val presentation: String
        get() = "$name: $newValue"

    val comment: Entity get() = event.target

    /**
     * A null text becomes an empty string instead of null.
     */
    override fun getPropertyValue(value: Any?): String? = value?.toString() ?: EMPTY_TEXT

    /**
     * Empty when there is no old text; otherwise a single entry pairing the comment with that
     * text.
     */
    override val removedPresentation: List<NamedValue<*>> get() = oldValue?.let { listOf(NamedValue(event.target, it)) }.orEmpty()

    override val addedPresentation: List<NamedValue<*>> get() = newValue?.let { listOf(NamedValue(event.target, it)) }.orEmpty()

    companion object {
        private const val EMPTY_TEXT = ""
        private const val TITLE = "Comment"
    }
}
