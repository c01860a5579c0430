/*
 * Picks the start-date calculator: a field constraint wins and carries any wip limit, a wip
 * constraint alone gives the capped calculator, and with neither no constraints apply.
 */
package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.persistent.XdGantt

object GanttCalculatorFactory {

    fun getCalculator(gantt: XdGantt): GanttStartDatesCalculator {
        val wipConstraint = gantt.wipConstraint
        val fieldConstraint = gantt.fieldConstraint
        when {
            fieldConstraint != null -> {
                val prototype = fieldConstraint.prototype
                return FieldConstrainsGanttStartDateCalculator(gantt, prototype, wipConstraint?.wipLimit)
            }
            wipConstraint != null -> {
                return MaxWipGanttStartDateCalculator(gantt, wipConstraint.wipLimit)
            }
            else -> {
                return NoConstrainsGanttStartDatesCalculator(gantt)
            }
        }
    }
}
