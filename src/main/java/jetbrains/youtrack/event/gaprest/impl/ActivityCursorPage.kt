/*
 * Holds one page of activity items with the cursors and has-more flags stored in fetch order, and
 * presents them in display order, where reverse swaps the first and last values. Each getter
 * asserts its backing value is non-null, so reading one that was never supplied throws.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.Activity
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.gaprest.RestInternal

@RestPublic
class ActivityCursorPage(

        private val _activities: List<ActivityItem>? = null,
        private val _firstCursor: String? = null,
        private val _lastCursor: String? = null,
        private val _reverse: Boolean? = null,
        private val _hasBeforeFirst: Boolean? = null,
        private val _hasAfterLast: Boolean? = null

) : Entity() {

    /**
     * Built from the display-order cursors, e.g. first "a", last "b", reverse true gives "b#a.r".
     */
    override val id: String get() {
        return beforeCursor + "#" + afterCursor + "." + if (reverse) "r" else "d"
    }

    val activities: List<Activity>
        get() = _activities!!

    val reverse: Boolean
        get() = _reverse!!

    /**
     * Always the last fetched cursor, regardless of direction.
     */
    @RestInternal
    val cursor: String
        get() = _lastCursor!!

    /**
     * In reverse, the last fetched cursor comes first in display order.
     */
    val beforeCursor: String
        get() = if (reverse) _lastCursor!! else _firstCursor!!

    val afterCursor: String
        get() = if (reverse) _firstCursor!! else _lastCursor!!

    /**
     * Swapped the same way as the cursors.
     */
    val hasBefore: Boolean
        get() = if (reverse) _hasAfterLast!! else _hasBeforeFirst!!

    val hasAfter: Boolean
        get() = if (reverse) _hasBeforeFirst!! else _hasAfterLast!!

    override fun canAccess(): Boolean {
        return true
    }

}
