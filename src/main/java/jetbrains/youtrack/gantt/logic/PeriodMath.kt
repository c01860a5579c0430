package jetbrains.youtrack.gantt.logic

import org.joda.time.Period

/**
 * Sum of two optional durations; a missing one counts as nothing.
 */
operator fun Period?.plus(other: Period?): Period? = when {
    this == null -> other
    other == null -> this
    else -> this.plus(other)
}
