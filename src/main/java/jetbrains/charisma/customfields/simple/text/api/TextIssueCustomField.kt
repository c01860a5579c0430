/*
 * Shows a text custom field of an issue through the REST API. Reading goes through the text field
 * type and wraps the stored text with its issue. Writing checks the value, records a move command,
 * and then stores the text.
 */
package jetbrains.charisma.customfields.simple.text.api

import jetbrains.charisma.customfields.common.SecuredIssueCustomField
import jetbrains.charisma.customfields.common.SingleValueIssueCustomField
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.customfields.simple.text.textFieldType
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A text custom field of an issue as the REST API shows it.
 */
@RestPublic
open class TextIssueCustomField(private val issue: Issue? = null, pcf: ProjectCustomField? = null) : SecuredIssueCustomField(issue, pcf), SingleValueIssueCustomField<TextFieldValue> {

    /**
     * Null when the field holds no text; the issue! requires an issue to be given.
     */
    @RestPublic
    override var value: TextFieldValue?
        get() = textFieldType.getValue(issue!!.xdEntity, prototype)?.let { TextFieldValue(it, issue) }
        set(value) {
            // Runs first, so if it throws, no command or value is written.
            checkNotEmptyValue(this, value)
            // A null value passes null text; both the project field and the issue must be present.
            setMoveCommand(projectCustomField!!.xdEntity, issue!!.xdEntity, value?.text)
            textFieldType.setValue(issue.xdEntity, prototype, value?.text)
        }
}
