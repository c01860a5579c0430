/*
 * Turns a text custom field change from an event into an activity item whose old and new values
 * are the event's property values cast to String, so a non-string value throws ClassCastException.
 * markup renders only the new value, always as Markdown, with the event's container as issue
 * context and the current user's profile settings applied.
 */
package jetbrains.youtrack.event.category.custom

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.toXd

@RestPublic
open class TextCustomFieldActivityItem
constructor(_event: Event? = null, xdPrototype: XdCustomFieldPrototype? = null) : CustomFieldActivityItem(_event, xdPrototype) {

    // Access is granted unconditionally, whatever the event or user.
    override fun canAccess(): Boolean {
        return true
    }

    override val removed: String? get() {
        return event.oldPropertyValue as String?
    }

    override val added: String? get() {
        return event.newPropertyValue as String?
    }

    open val markup: String? get() {
        val textContainer = extractTextContainer()
        val usesMarkdown = textContainer.usesMarkdown

        return markupRenderFactory.createBuilder()
                .contextIssue(event.container.toXd<XdIssue>())
                .markdown(usesMarkdown)
                .useSettingFromCurrentUserProfile()
                .render(textContainer.markupText)
    }

    private fun extractTextContainer(): XdTextContainer {
        return object : XdTextContainer {
            // always rendered as Markdown; assignments are ignored
            override var usesMarkdown: Boolean
                get() = true
                set(_) {}
            /**
             * Set once per container, and a fresh container is built on each markup read, so every
             * render reads the event's new value again.
             */
            override var markupText: String? = event.newPropertyValue as String?
        }
    }
}
