package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class UsesMarkupActivityItem(event: Event? = null, usesMarkdown: Boolean? = null) : MarkupActivityItem<Boolean>(event, usesMarkdown) {
    /**
     * The cast fails at runtime if the stored property value is not a Boolean or null.
     */
    override fun getRemoved(): Boolean? = this.event.oldPropertyValue as Boolean?
    override fun getAdded(): Boolean? = this.event.newPropertyValue as Boolean?
}
