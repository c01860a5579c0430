/*
 * Lists, for one issue, the values of its project's text and string custom fields that pass the
 * READ access check for that issue. Each value is paired with the id of the matching REST project
 * field.
 */
package jetbrains.charisma.customfields.simple.text

import jetbrains.charisma.customfields.persistence.getFields
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.customfields.simple.common.stringFieldType
import jetbrains.charisma.persistence.customfields.TemplateTextFieldsProvider
import jetbrains.charisma.persistent.TextFieldAndValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component("templateTextFieldsProvider")
class TemplateTextFieldsProviderImpl : TemplateTextFieldsProvider {
    override fun getTemplateTextFields(issue: XdIssue): List<TextFieldAndValue> = issue.project
            .getFields()
            .asSequence()
            .filter { it.prototype.type in setOf(textFieldType, stringFieldType) }
            .filter { it.isAccessibleInIssue(Operation.READ, issue) }
            .mapNotNull {
                // Fields that have no value, or whose value is not a String, are dropped rather
                // than reported as empty.
                val value = it.prototype.getValue(issue) as? String ?: return@mapNotNull null
                // The id comes from wrapping the field entity as a ProjectCustomField REST object.
                TextFieldAndValue(XodusDatabase.wrap(ProjectCustomField::class.java, it.entity).id, value)
            }
            .toList()
}
