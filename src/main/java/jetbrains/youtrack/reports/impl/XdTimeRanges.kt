/*
 * Gives every supported time range a string key that matches between its persisted Xd form and its
 * in-memory form.
 */
package jetbrains.youtrack.reports.impl

import jetbrains.youtrack.reports.impl.gap.ranges.FixedTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.MovingTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.NamedTimeRange
import kotlinx.dnq.util.getOldPrimitiveValue

val TimeRange.uniqueId: String
    get() {
        // A moving range of size 7 yields "moving:7" from either class. Any other TimeRange type
        // throws.
        return when (this) {
            is XdFixedTimeRange -> "fixed:${from}-${to}"
            is FixedTimeRange -> "fixed:${from}-${to}"
            is NamedTimeRange -> "named:${range?.id}"
            is XdNamedTimeRange -> "named:${range.getOldPrimitiveValue("__ENUM_CONST_NAME__")}"
            is XdMovingTimeRange -> "moving:${size}"
            is MovingTimeRange -> "moving:${size}"
            else -> throw IllegalStateException("unsupported type $this")
        }
    }
