/*
 * Accumulates time-tracking totals over a group of issues. Four running sums start at the
 * accessor's zero and grow as issues or other totals are added. addIssue reads per-issue values
 * through the accessor, derives the effective estimation, and passes them to the private add,
 * which sums each field with the accessor.
 */
package jetbrains.youtrack.agile.sprint.timetracking

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.comparisons.maxOf

open class TimeTrackingData<T>(
    @JsonIgnore
    private val dataAccessor: TimeTrackingDataAccessor<T>
) : Entity() where T : Number, T : Comparable<T> {
    var estimation =
        dataAccessor.zero
    var spentTime =
        dataAccessor.zero
    var effectiveEstimation =
        dataAccessor.zero
    var originalEstimation =
        dataAccessor.zero
    val hasExplicitSpentTime: Boolean = dataAccessor.hasExplicitSpentTime

    open override fun canAccess(): Boolean {
        return true
    }

    open override val id: String get() {
        return "timeTracking"
    }

    fun addIssue(issue: XdIssue) {
        val estimation = dataAccessor.getEstimation(issue)
        val spentTime = dataAccessor.getSpentTime(issue)
        val originalEstimation = dataAccessor.getOriginalEstimation(issue)
        // unresolved issues count whichever is larger: the estimation or the time already spent
        val effectiveEstimation = if (!issue.isResolved) maxOf(estimation, spentTime) else spentTime

        // Example: an unresolved issue with estimation 3 and spent time 5 adds 5 to
        // effectiveEstimation. A resolved issue with estimation 8 and spent time 5 also adds 5.
        add(estimation, spentTime, effectiveEstimation, originalEstimation)
    }

    @Suppress("UNCHECKED_CAST")
    fun add(data: TimeTrackingData<*>) {
        // Because of erasure these casts are not checked at runtime, so the other totals are
        // expected to hold the same number type as T.
        add(data.estimation as T, data.spentTime as T, data.effectiveEstimation as T, data.originalEstimation as T)
    }

    private fun add(estimation: T, spentTime: T, effectiveEstimation: T, originalEstimation: T) {
        this.estimation = dataAccessor.sumValues(this.estimation, estimation)
        this.spentTime = dataAccessor.sumValues(this.spentTime, spentTime)
        this.effectiveEstimation = dataAccessor.sumValues(this.effectiveEstimation, effectiveEstimation)
        this.originalEstimation = dataAccessor.sumValues(this.originalEstimation, originalEstimation)
    }
}
