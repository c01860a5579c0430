/*
 * Renders an activity value's text as markup. The event target is turned into a text container,
 * and a renderer is set up with the context issue, the markdown flag and the current user's
 * profile settings. The renderer then receives either the issue itself or the container's markup
 * text.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.service.markupRenderFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.markup.MarkupRender
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.toXd

@RestInternal
abstract class MarkupActivityItem<T>(_event: Event? = null, private val usesMarkdown: Boolean? = null) : SimpleValueActivityItem<T>(_event) {
    open val markup: String?
        get() {
            val textContainer = extractTextContainer()
            // The constructor flag, when not null, overrides the container's own setting; null
            // falls back to the container.
            val markdown = usesMarkdown ?: textContainer.usesMarkdown
            val render: MarkupRender = markupRenderFactory.createBuilder()
            val builder = render.contextIssue(contextIssue?.toXd())
                    .markdown(markdown).useSettingFromCurrentUserProfile()
            // An issue is handed to the renderer whole, while any other container passes only its
            // markupText string.
            return if (textContainer is XdIssue) {
                builder.render(textContainer)
            } else {
                builder.render(textContainer.markupText)
            }
        }

    /**
     * Defaults to the event's container, and subclasses may override it. A null value gives the
     * renderer a null context issue.
     */
    protected open val contextIssue: Entity?
        get() = event.container

    /**
     * Throws ClassCastException if the event target is not an XdTextContainer.
     */
    private fun extractTextContainer(): XdTextContainer = event.target.toXd() as XdTextContainer
}
