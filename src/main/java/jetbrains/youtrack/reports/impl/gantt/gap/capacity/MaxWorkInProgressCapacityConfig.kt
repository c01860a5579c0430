/*
 * The REST view of a Gantt capacity config that caps the issues in progress at once, backed by the
 * max-work-in-progress entity.
 */
package jetbrains.youtrack.reports.impl.gantt.gap.capacity

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.integer
import jetbrains.youtrack.reports.impl.gantt.XdMaxWorkInProgressCapacityConfig

/**
 * At most maxWorkInProgress issues are worked on at once.
 */
open class MaxWorkInProgressCapacityConfig : CapacityConfig() {
    override val xdEntity: XdMaxWorkInProgressCapacityConfig by entityDelegate()

    var maxWorkInProgress: Int by integer()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The limit is copied after the base class has applied the assignee field link.
        apply(that, MaxWorkInProgressCapacityConfig::maxWorkInProgress)
    }
}
