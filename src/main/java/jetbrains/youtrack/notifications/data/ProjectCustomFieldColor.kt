package jetbrains.youtrack.notifications.data

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * The colour the field's renderer gives to the field's value in the issue.
 */
fun XdProjectCustomField.getColor(issue: XdIssue): FieldColor = valueRenderer.getColor(getValue(issue))
