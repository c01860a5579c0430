/*
 * Weights Gantt tasks by one issue field as seen by a given user. A task's weight is the greatest
 * of its payload's field values under the chosen ordering. A child takes its parent's value when
 * it has no value or when its own value ranks above the parent's, so a child never outranks its
 * parent. The parent's weight must already exist and be a FieldValueBasedTaskWeight, because it is
 * cast.
 */
package jetbrains.youtrack.reports.impl.gantt.weight

import java.util.Collections
import java.util.Comparator

import jetbrains.charisma.customfields.parser.EmptyCustomFieldValue
import jetbrains.charisma.parser.date.DateFieldService
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.gantt.FieldValueBasedTaskWeight
import jetbrains.youtrack.reports.impl.gantt.MemoryTask
import jetbrains.youtrack.reports.impl.gantt.TaskWeight

class FieldBasedWeightProvider(
    val baseField: IField,
    val currentUser: XdUser,
    desc: Boolean
) : TaskWeightProvider<XdIssue, XdUser>() {

    private val dateGrouping: DateGrouping =
        (ServiceLocator.getBean("dateFieldService") as DateFieldService).createFutureDateGrouping()

    /**
     * When desc is true the ordering is reversed, so the greatest value under the comparator is
     * the field's lowest value.
     */
    private val comparator: Comparator<IFieldValue<*>> = if (desc) {
        Collections.reverseOrder(baseField.fieldValuesComparator)
    } else {
        baseField.fieldValuesComparator
    }

    override fun getTaskWeight(task: MemoryTask<XdIssue, XdUser>): TaskWeight {
        // An empty-value placeholder becomes null and counts as no value.
        val value =
            baseField.getValues(task.payload, currentUser, dateGrouping)?.maxWithOrNull(comparator)
                .takeIf { it !is EmptyCustomFieldValue }
        val parent = task.parent
        if (parent == null) {
            return FieldValueBasedTaskWeight(value, comparator, task)
        } else {
            val parentValue = (parent.weight as FieldValueBasedTaskWeight).fieldValue
                ?: return FieldValueBasedTaskWeight(value, comparator, task)
            // Example in ascending order: with parent 3 and child 5, compare is greater than 0, so
            // the child gets 3. A child with 2 keeps 2.
            if (value == null || comparator.compare(value, parentValue) > 0) {
                return FieldValueBasedTaskWeight(parentValue, comparator, task)
            }
            return FieldValueBasedTaskWeight(value, comparator, task)
        }
    }
}
