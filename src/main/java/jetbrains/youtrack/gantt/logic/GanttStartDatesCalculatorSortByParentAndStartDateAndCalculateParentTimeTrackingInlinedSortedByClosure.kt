/*
 * Orders members by ascending start date, casting each element to GanttMember; compareValues sorts
 * a null start date before any set date.
 */
package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.rest.task.GanttMember

class GanttStartDatesCalculatorSortByParentAndStartDateAndCalculateParentTimeTrackingInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return Comparator<T> { a, b -> compareValues((a as GanttMember).startDate, (b as GanttMember).startDate) }.compare(o1, o2)
    }
}
