/*
 * Holds a Gantt work schedule whose start and due dates come from two nullable custom field links,
 * each stored through the directed delegate. updateFrom applies both links from another entity,
 * start date field first.
 */
package jetbrains.youtrack.reports.impl.gantt.gap.schedule

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.reports.impl.gantt.XdFieldsBasedWorkScheduleConfig

open class FieldsBasedWorkScheduleConfig : WorkScheduleConfig() {

    override val xdEntity: XdFieldsBasedWorkScheduleConfig by entityDelegate()

    var startDateField: CustomField? by directed(CustomField::class.java)
    var dueDateField: CustomField? by directed(CustomField::class.java)

    /**
     * Only these two links are applied; the superclass updateFrom is not called.
     */
    override fun updateFrom(that: Entity) {
        applyLink(that, FieldsBasedWorkScheduleConfig::startDateField)
        applyLink(that, FieldsBasedWorkScheduleConfig::dueDateField)
    }
}
