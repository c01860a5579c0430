/*
 * Turns raw Xodus range entities into their typed resource classes, so callers such as the link
 * delegate get the right wrapper for a stored entity.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.XdFixedTimeRange
import jetbrains.youtrack.reports.impl.XdMovingTimeRange
import jetbrains.youtrack.reports.impl.XdNamedTimeRange
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.gap.Report
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

object TimeRanges {

    /**
     * Keyed by persistent entity type: fixed, named and moving ranges each wrap as their own
     * resource class.
     */
    private val timeRangeClassesMapping: Map<XdEntityType<XdEntity>, Class<out DatabaseEntity>> = hashMapOf(
            XdFixedTimeRange to FixedTimeRange::class.java,
            XdNamedTimeRange to NamedTimeRange::class.java,
            XdMovingTimeRange to MovingTimeRange::class.java
    )

    fun wrapTimeRange(config: Entity): AbstractTimeRange {
        // The entity type is resolved through the XdModel registry from the entity's type name
        // before the wrapper class is chosen.
        val targetType = XdModel.get(config.type)?.entityType ?: XdReport as XdEntityType<out XdEntity>
        return XodusDatabase.wrap(
                timeRangeClassesMapping.getOrDefault(targetType, Report::class.java),
                config
        ) as AbstractTimeRange
    }
}
