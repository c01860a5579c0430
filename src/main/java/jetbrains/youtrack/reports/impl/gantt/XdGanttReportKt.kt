/*
 * Converts an issue's custom field value into days for the Gantt report, picking the conversion by
 * the prototype's field type. Period fields use the work-time minutes per day, integer and other
 * numeric fields are scaled by the time unit's day coefficient, and a null prototype gives 0.0.
 */
@file:JvmName("XdGanttReportKt")

package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit
import jetbrains.youtrack.timetracking.workTimeSettings

fun getValueInDays(issue: XdIssue, prototype: XdCustomFieldPrototype?, timeUnit: XdTimeUnit?) : Double {
  if (prototype == null) return 0.0
  val fieldType = prototype.type
  // A null time unit falls back to the day coefficient, so integer and double values are then read
  // as days.
  val pointsUnitCoefficient = timeUnit?.asDays() ?: XdTimeUnit.DAY.asDays()
  return when {
    // Period values ignore timeUnit: 960 minutes with 480 minutes a day gives 2.0, and a missing
    // value gives 0.0.
    fieldType === periodFieldType -> periodFieldType.getValueInMinutes(issue, prototype)?.let { it.toDouble() / workTimeSettings.minutesADay } ?: 0.0
    fieldType === integerFieldType -> ((prototype.getValue(issue) as Int?) ?: 0).toDouble() * pointsUnitCoefficient
    else -> ((prototype.getValue(issue) as Double?) ?: 0.0) * pointsUnitCoefficient
  }
}
