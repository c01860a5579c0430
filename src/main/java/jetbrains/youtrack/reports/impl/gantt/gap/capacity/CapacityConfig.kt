package jetbrains.youtrack.reports.impl.gantt.gap.capacity

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.gantt.gap.GanttReport
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.reports.impl.gantt.XdCapacityConfig

/**
 * How many issues of a Gantt report can be worked on at once, and the user field that tells who
 * works on an issue, as the REST API shows it. Readable and changeable with its report.
 */
abstract class CapacityConfig : DatabaseEntity() {
    override val xdEntity: XdCapacityConfig by entityDelegate()

    val report: GanttReport? by readOnlyDelegate { XodusDatabase.wrap(GanttReport::class.java, xdEntity.report.entity) }

    var assigneeField: CustomField? by directed(CustomField::class.java)

    override fun canAccess(): Boolean = xdEntity.report.canRead()

    override fun canUpdate(): Boolean = xdEntity.report.canUpdate()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyLink(that, CapacityConfig::assigneeField)
    }
}
