package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.category.issue.issueCreatedCategory
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.toXd

/**
 * Counts transitions into a resolved state as positive and issue creations as negative, per day of
 * the report period.
 */
class ResolveRateDataBuilder(report: XdReport<*>, period: DatePeriod, now: Long) : RateDataBuilder(report, period, now) {

    private val stateMemberName = findStatePrototype().id

    override val positiveSeriesId: String
        get() = POSITIVE_SERIES_ID
    override val negativeSeriesId: String
        get() = NEGATIVE_SERIES_ID

    /**
     * Only a move into a resolved state from an unresolved or empty state counts; switching
     * between two resolved states is not a new resolution.
     */
    override fun isPositive(event: Event): Boolean {
        if (stateMemberName == event.memberName && event.type == XdEventType.MODIFY_LINK) {
            val added = event.addedLinks.firstOrNull()?.toXd<XdState>()
            val removed = event.removedLinks.firstOrNull()?.toXd<XdState>()
            return added != null && added.isResolved && (removed == null || !removed.isResolved)
        }
        return false
    }

    override fun isNegative(event: Event): Boolean {
        return issueCreatedCategory.match(event)
    }

    override fun isInteresting(event: Event): Boolean = true

    companion object {
        private const val POSITIVE_SERIES_ID = "resolved"
        private const val NEGATIVE_SERIES_ID = "reported"
    }
}
