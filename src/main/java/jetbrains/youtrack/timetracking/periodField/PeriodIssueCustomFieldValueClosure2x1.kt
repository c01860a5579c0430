/*
 * Acts as a property delegate for reading and writing an issue's period custom field value. A read
 * wraps the Period stored under the owner's prototype in a PeriodValue. A write first checks the
 * value through owner.checkNotEmptyValue. It then refuses changes that time tracking does not
 * allow and records a move command. Only after that does it store the new Period.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import kotlin.reflect.KProperty

class PeriodIssueCustomFieldValueClosure2x1 internal constructor(private val issue: Issue?, private val owner: PeriodIssueCustomField) : PropertyDelegate<PeriodIssueCustomField, PeriodValue?>() {
    override fun getValue(thisRef: PeriodIssueCustomField, property: KProperty<*>): PeriodValue? {
        // issue!! throws if the delegate was created without an issue. A missing stored period
        // reads as null rather than as an empty PeriodValue.
        val value = periodFieldType.getValue(issue!!.xdEntity, owner.prototype) ?: return null
        return PeriodValue(value)
    }

    override fun setValue(thisRef: PeriodIssueCustomField,
                          property: KProperty<*>,
                          value: PeriodValue?) {
        owner.checkNotEmptyValue(thisRef, value)

        val xdIssue = issue!!.xdEntity
        val newPeriod = value?.getPeriod()
        val prototype = owner.prototype
        val oldPeriod = periodFieldType.getValue(xdIssue, prototype)

        // The access check runs only when the period actually changes, so writing back the current
        // value passes even on an auto-calculated field.
        if (newPeriod != oldPeriod && !periodFieldType.isWriteAccessibleAccordingToTimeTracking(owner.projectCustomField!!.xdEntity as XdPeriodProjectCustomField)) {
            throw LocalizedBadRequestException("PeriodProjectCustomField.You_can_t_edit_value_for_this_field_as_it_is_auto_calculated_due_to_time_tracking_settings")
        }

        // This runs before setValue, while the issue still holds oldPeriod.
        owner.setMoveCommand((owner.projectCustomField!!.xdEntity), xdIssue, newPeriod)
        periodFieldType.setValue(xdIssue, prototype, newPeriod)
    }
}
