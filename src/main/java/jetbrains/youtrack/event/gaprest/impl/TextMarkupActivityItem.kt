/*
 * Markup item whose values are the event's old and new property values cast to String. A non-null
 * value of any other type throws ClassCastException.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class TextMarkupActivityItem(event: Event? = null, usesMarkdown: Boolean? = null) : MarkupActivityItem<String>(event, usesMarkdown) {
    override val removed: String? get() = this.event.oldPropertyValue as String?
    override val added: String? get() = this.event.newPropertyValue as String?
}
