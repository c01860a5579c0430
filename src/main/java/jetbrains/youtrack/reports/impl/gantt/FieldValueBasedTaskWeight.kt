package jetbrains.youtrack.reports.impl.gantt

import java.util.Comparator
import jetbrains.youtrack.api.parser.IFieldValue

/**
 * Weight by the value of the field the report sorts by: the value that sorts later under the
 * comparator weighs more, a task without a value weighs least. Tasks with equal values are
 * weighed by time, so the time-optimizing placement can still add to their time weight.
 */
class FieldValueBasedTaskWeight(
        val fieldValue: IFieldValue<*>?,
        private val comparator: Comparator<IFieldValue<*>>,
        task: MemoryTask<*, *>
) : TimeTaskWeight(task) {

    override fun compareTo(other: TaskWeight): Int {
        if (other !is FieldValueBasedTaskWeight) return super.compareTo(other)
        val otherValue = other.fieldValue
        val byValue = when {
            fieldValue == null && otherValue == null -> 0
            fieldValue == null -> -1
            otherValue == null -> 1
            else -> comparator.compare(fieldValue, otherValue)
        }
        return if (byValue != 0) byValue else super.compareTo(other)
    }
}
