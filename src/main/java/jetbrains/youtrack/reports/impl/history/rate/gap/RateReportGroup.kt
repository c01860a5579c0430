/*
 * Holds one timestamp's positive and negative counts. Its id is the timestamp as text, so reading
 * id throws when timestamp is null.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.gap.resource.Entity

open class RateReportGroup(
        open val timestamp: Long? = null,
        open val positive: Int? = null,
        open val negative: Int? = null
) : Entity() {
    override val id: String
        get() = "${timestamp!!}"

    override fun canAccess() = true
}
