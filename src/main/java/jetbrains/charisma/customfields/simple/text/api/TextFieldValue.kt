/*
 * Exposes a text field value through the REST API as raw text and as Markdown rendered in the
 * context of an optional issue.
 */
package jetbrains.charisma.customfields.simple.text.api

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class TextFieldValue(private val _text: String? = null,
                          private val issue: Issue? = null) : Entity() {
    /**
     * Every instance reports the same fixed id.
     */
    override val id: String = "text"

    @RestPublic
    open val text: String?
        get() = _text

    /**
     * Rendered again on each read. A null issue gives a null context issue, and the current user's
     * profile settings apply.
     */
    @RestPublic
    open val markdownText: String
        get() = markupRenderFactory.createBuilder()
                .contextIssue(issue?.xdEntity)
                .markdown(true)
                .useSettingFromCurrentUserProfile()
                .render(text)

    /**
     * Access is never refused.
     */
    override fun canAccess(): Boolean {
        return true
    }
}
