/*
 * Markup item whose values are the event's old and new property values cast to Boolean. A non-null
 * value of any other type throws ClassCastException.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class UsesMarkupActivityItem(event: Event? = null, usesMarkdown: Boolean? = null) : MarkupActivityItem<Boolean>(event, usesMarkdown) {
    override val removed: Boolean? get() = this.event.oldPropertyValue as Boolean?
    override val added: Boolean? get() = this.event.newPropertyValue as Boolean?
}
