/*
 * Converts an estimation custom field into two Double readers, one for an issue's current value
 * and one for a raw value taken from an event. The field type picks the readers once, in init;
 * period values are read in minutes. A missing value becomes 0.0 and any other field type throws
 * at construction.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType

class EstimationValueGetter(private val estimationPrototype: XdCustomFieldPrototype) {
    val fieldValueGetter: (XdIssue) -> Double
    val eventValueGetter: (Comparable<*>?) -> Double

    init {
        when (estimationPrototype.type) {
            periodFieldType -> {
                // A non-null value that is not an Int throws ClassCastException here.
                eventValueGetter = fun(value: Comparable<*>?): Double = value?.let { it as Int }?.toDouble() ?: 0.0
                fieldValueGetter = fun(i: XdIssue): Double = periodFieldType.getValueInMinutes(i, estimationPrototype)?.toDouble() ?: 0.0
            }
            integerFieldType -> {
                eventValueGetter = fun(value: Comparable<*>?): Double = value?.let { it as Int }?.toDouble() ?: 0.0
                fieldValueGetter = fun(i: XdIssue): Double = integerFieldType.getValue(i, estimationPrototype)?.toDouble() ?: 0.0
            }
            floatFieldType -> {
                // The safe cast turns a non-Double value into 0.0 instead of throwing, unlike the
                // integer and period branches.
                eventValueGetter = fun(value: Comparable<*>?): Double = value as? Double ?: 0.0
                fieldValueGetter = fun(i: XdIssue): Double = floatFieldType.getValue(i, estimationPrototype) ?: 0.0
            }
            else -> {
                throw IllegalArgumentException("Unsupported estimation field type: ${estimationPrototype.type}")
            }
        }
    }

    val fieldName: String
        get() = estimationPrototype.name

    /**
     * Gives the prototype id, whereas fieldName gives its name.
     */
    val eventMemberName: String
        get() = estimationPrototype.id
}
