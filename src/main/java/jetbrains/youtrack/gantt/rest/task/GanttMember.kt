package jetbrains.youtrack.gantt.rest.task

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.timetracking.persistence.toMinutes
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import kotlin.reflect.KProperty

/**
 * An issue on a gantt chart, with the dates and dependencies that the chart calculates for it.
 * The calculation fields are set by the start date calculator while it collects the members.
 */
@RestPublic
open class GanttMember : DatabaseEntity() {
    override val xdEntity: XdGanttMember by entityDelegate()

    var issue: Issue? by directed(Issue::class.java)

    // Stored on the member as a date; the calculator writes it while scheduling
    var startDate: Long? by nullableDelegate {
        object : PropertyDelegate<GanttMember, Long?>() {
            override fun getValue(thisRef: GanttMember, property: KProperty<*>): Long? =
                    thisRef.xdEntity.startDate?.millis

            override fun setValue(thisRef: GanttMember, property: KProperty<*>, value: Long?) {
                thisRef.xdEntity.startDate = value?.let { DateTime(it, DateTimeZone.UTC) }
            }
        }
    }

    /**
     * The member of the parent issue on the same chart; set when the members are collected.
     */
    var _parent: GanttMember? = null

    /**
     * Null until the members are collected; true for a member whose issue has subtasks on the
     * chart, which then stands for them rather than for work of its own.
     */
    var _isParent: Boolean? = null

    /**
     * The members this one is linked to by the chart's dependency link; set when the
     * dependencies are calculated.
     */
    var _dependsOn: List<GanttMember>? = null

    /**
     * The leaf members this one waits for, its own dependencies and those of its parents.
     */
    var effectiveDependsOn: List<GanttMember>? = null

    lateinit var timeTracking: MemberTimeTracking

    var criticalPathLength: Int = 0

    var nextCriticalMember: GanttMember? = null

    open val parent: GanttMember? by readOnlyDelegate { _parent }

    open val isParent: Boolean by readOnlyDelegate { _isParent == true }

    var dependsOn: Collection<GanttMember> by delegate {
        OneWayDelegateImpl({ member: GanttMember, _: String, _: Class<out GanttMember> ->
            DependsOnCollection(member, member._dependsOn)
        }, GanttMember::class.java, LinkMetaData())
    }

    open val actualEndDate: Long? by readOnlyDelegate { timeTracking.actualEndDate?.millis }

    // In minutes of the work day, as the critical path is measured
    open val estimation: Int? by readOnlyDelegate { timeTracking.estimation?.toMinutes() }

    open val spentTime: Int? by readOnlyDelegate { timeTracking.spentTime?.toMinutes() }

    override fun canAccess(): Boolean = xdEntity.gantt.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.gantt.isAccessible(Operation.UPDATE)

    // The stored link is set from its model side, so the issue knows its members too
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        (that as GanttMember).issue?.let { xdEntity.issue = it.find().xdEntity }
    }
}
