package jetbrains.charisma.persistence.customfields

import jetbrains.charisma.persistent.TextFieldAndValue
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * The text values of an issue's custom fields that a template may use.
 */
interface TemplateTextFieldsProvider {
    fun getTemplateTextFields(issue: XdIssue): List<TextFieldAndValue>
}
