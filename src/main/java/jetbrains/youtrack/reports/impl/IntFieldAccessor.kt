/*
 * Reads an integer custom field from an issue and counts an unset value as 0, so issues without a
 * value add nothing to a sum.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class IntFieldAccessor(val field: XdCustomFieldPrototype) : IntAccessor() {
    override fun getValue(issue: XdIssue) = integerFieldType.getValue(issue, field) ?: 0
}
