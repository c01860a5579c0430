package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.Period

/**
 * Sum of two optional durations; a missing one counts as nothing.
 */
operator fun Period?.plus(other: Period?): Period? = when {
    this == null -> other
    other == null -> this
    else -> this.plus(other)
}

/**
 * The longer of two optional durations, measured in work time; a missing one loses.
 */
fun max(p1: Period?, p2: Period?): Period? = when {
    p1 == null -> p2
    p2 == null -> p1
    workTimeSettings.getMinutes(p1) >= workTimeSettings.getMinutes(p2) -> p1
    else -> p2
}
