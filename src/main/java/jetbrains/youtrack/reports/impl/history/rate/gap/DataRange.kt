/*
 * Carries the from and to bounds of rate report data under the fixed id "range".
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.gap.resource.Entity

open class DataRange(
        open val from: Long? = null,
        open val to: Long? = null
) : Entity() {
    override val id: String
        get() = "range"

    override fun canAccess() = true
}
