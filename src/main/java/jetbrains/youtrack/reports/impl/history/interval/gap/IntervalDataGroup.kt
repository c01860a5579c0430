/*
 * Immutable row of one interval's statistics; every field defaults to null, and every instance
 * reports id "group" and allows access.
 */
package jetbrains.youtrack.reports.impl.history.interval.gap

import jetbrains.gap.resource.Entity

class IntervalDataGroup(
    val timestamp: Long? = null,
    val max: Long? = null,
    val avg: Long? = null,
    val min: Long? = null,
    val mmx: Long? = null,
    val mvg: Long? = null,
    val positive: Int? = null,
    val negative: Int? = null) : Entity() {

    override val id: String
        get() = "group"

    override fun canAccess(): Boolean = true
}
