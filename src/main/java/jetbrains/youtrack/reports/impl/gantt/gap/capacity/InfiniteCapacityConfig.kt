package jetbrains.youtrack.reports.impl.gantt.gap.capacity

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.gantt.XdInfiniteCapacityConfig

/**
 * No limit: every issue is worked on as soon as it can start.
 */
open class InfiniteCapacityConfig : CapacityConfig() {
    override val xdEntity: XdInfiniteCapacityConfig by entityDelegate()
}
