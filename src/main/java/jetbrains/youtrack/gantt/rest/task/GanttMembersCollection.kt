/*
 * Lists a gantt's members as a child collection keyed by the members and gantt link names, but
 * iteration uses the member list gathered by the gantt's start-date calculator instead of querying
 * the link.
 */
package jetbrains.youtrack.gantt.rest.task

import jetbrains.youtrack.gantt.logic.GanttCalculatorFactory
import jetbrains.youtrack.gantt.logic.GanttStartDatesCalculator
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.rest.Gantt
import jetbrains.youtrack.gaprest.db.ChildDatabaseEntities

import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

open class GanttMembersCollection(val gantt: Gantt) : ChildDatabaseEntities<Gantt, GanttMember>(gantt, (XdGantt::members).getDBName(XdGantt::class.entityType), (XdGanttMember::gantt).getDBName(XdGanttMember::class.entityType), GanttMember::class.java){
  private val members: Collection<GanttMember>
  
  /**
   * Members are collected when the collection is constructed, and every call to iterator reuses
   * that result.
   */
  init {
    val xdGantt = gantt.xdEntity
    val calculator: GanttStartDatesCalculator = GanttCalculatorFactory.getCalculator(xdGantt)
    members = calculator.collectMembers()
  }
  
  override fun iterator(): MutableIterator<GanttMember> {
    return GanttMembersIterator(members.iterator())
  }
}
