package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.getFields
import jetbrains.youtrack.core.persistent.issue.IssueCustomFieldsPlugin
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component("issueCustomFieldsPlugin")
class IssueCustomFieldsPluginImpl : IssueCustomFieldsPlugin {

    /**
     * Each field of the issue's project that has default values gets them: all of them in a field of several values,
     * the first in another.
     */
    override fun setDefaultFiledValues(issue: XdIssue) {
        issue.project.getFields().asSequence().forEach { field ->
            val defaults = field.defaultValues
            when {
                defaults.isEmpty() -> Unit
                field.isMulti -> field.prototype.setValues(issue, defaults)
                else -> field.prototype.setValue(issue, defaults.first())
            }
        }
    }

    /**
     * A moved issue keeps the values of the fields that its new project has, and loses the others.
     */
    override fun clearFieldsOnMovedIssue(issue: XdIssue) {
        XdCustomFieldPrototype.all().asSequence()
                .filter { it.getProjectCustomField(issue.project) == null && it.getValue(issue) != null }
                .forEach { if (it.type.isMultiValue) it.setValues(issue, emptyList()) else it.setValue(issue, null) }
    }
}
