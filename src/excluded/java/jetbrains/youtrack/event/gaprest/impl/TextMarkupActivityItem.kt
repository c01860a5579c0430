package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class TextMarkupActivityItem(event: Event? = null, usesMarkdown: Boolean? = null) : MarkupActivityItem<String>(event, usesMarkdown) {
    /**
     * The cast fails at runtime if the stored property value is not a String or null.
     */
    override fun getRemoved(): String? = this.event.oldPropertyValue as String?
    override fun getAdded(): String? = this.event.newPropertyValue as String?
}
