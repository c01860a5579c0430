/*
 * Sums a period custom field over a set of issues, in minutes.
 */
@file:JvmName("TimeTrackingListenersKt")

package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType

fun XdCustomFieldPrototype.collectValues(issues: Iterable<XdIssue>): Int {
    // Issues with no value add 0, so an empty list gives 0, and values 30, empty and 45 give 75.
    return issues.fold(0, { acc, item -> acc + (periodFieldType.getValueInMinutes(item, this) ?: 0) })
}
