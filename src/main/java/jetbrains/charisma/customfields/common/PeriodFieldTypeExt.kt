package jetbrains.charisma.customfields.common

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * A field type whose values are periods of time, stored on the issue as whole minutes.
 * Lets code outside time tracking recognize such fields and read their values.
 */
interface PeriodFieldTypeExt {
    /**
     * The field's value on the issue in minutes, or null when the field is empty.
     */
    fun getValueInMinutes(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Int?
}
