/*
 * Checks a Gantt chart's configuration and reports what is missing or incompatible. The status
 * property builds two maps keyed by the name of the faulty property, fills only the error map, and
 * wraps both maps in GanttStatus. Messages under the same key collect in order through putMessage.
 */
@file:JvmName("GanttStatusKt")

package jetbrains.youtrack.gantt.status

import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.complex.group.singleGroupFieldType
import jetbrains.charisma.customfields.complex.ownedField.singleOwnedFieldType
import jetbrains.charisma.customfields.complex.user.singleUserFieldType
import jetbrains.youtrack.gantt.Localization
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.timetracking.periodFieldType
import kotlinx.dnq.query.isEmpty
import kotlin.reflect.KProperty1

val XdGantt.status: GanttStatus
    get() {
        val warnings = hashMapOf<String, MutableList<String>>()
        val errors = hashMapOf<String, MutableList<String>>()

        if (projects.isEmpty) errors.putMessage(XdGantt::projects, Localization.noProjectsStatus())

        // A missing estimation field is reported on its own. A present estimation field that is
        // not of period type also requires estimationTimeUnit.
        if (estimationField == null) errors.putMessage(XdGantt::estimationField, Localization.noEstimationFieldsStatus())
        else if (estimationField?.type != periodFieldType && estimationTimeUnit == null) errors.putMessage(XdGantt::estimationTimeUnit, Localization.noTimeUnitStatus())

        if (startDateField == null) errors.putMessage(XdGantt::startDateField, Localization.noStartDateFieldStatus())

        val fc = fieldConstraint
        if (fc != null) {
            val fieldType = fc.prototype.type
            // The field constraint's prototype must be one of exactly four single-value field
            // types.
            if (fieldType !in setOf(singleEnumFieldType, singleUserFieldType, singleOwnedFieldType, singleGroupFieldType)) {
                // This key is a fixed string, not a property name, and put replaces any list
                // already stored under it instead of appending.
                errors.put("fieldConstraint.prototype", arrayListOf(Localization.incompatibleFieldConstraintTypeStatus()))
            }
        }

        return GanttStatus(warnings, errors)
    }

private fun MutableMap<String, MutableList<String>>.putMessage(field: KProperty1<*, *>, message: String) {
    // The first message for a key creates its list, and later messages are appended to it.
    getOrPut(field.name) { arrayListOf() }.add(message)
}
