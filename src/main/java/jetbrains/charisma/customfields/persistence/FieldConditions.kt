package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains

/**
 * Empties the fields of the issue's project whose condition the issue does not meet, so the
 * issue keeps values only in the fields that apply to it.
 */
fun satisfyConditions(issue: XdIssue) {
    issue.project.fields.asSequence().forEach { field ->
        val condition = field.condition ?: return@forEach
        val met = condition.field.prototype.getValues(issue).any { it is XdField && it in condition.values }
        if (!met && field.getValue(issue) != null) field.prototype.setValue(issue, null)
    }
}
