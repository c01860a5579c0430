/*
 * Counts Fixed-state transitions per day as the positive series and issue creations as the
 * negative series for RateDataBuilder. The set of states named "Fixed" and the id of the State
 * field prototype are both read once, when the builder is constructed. Each event is then checked
 * against them. Because every event is treated as interesting and RateDataBuilder tests positive
 * first, a single event adds to at most one series.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.category.issue.issueCreatedCategory
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.toXd
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toSet

class FixRateDataBuilder(report: XdReport<*>, period: DatePeriod, now: Long) : RateDataBuilder(report, period, now) {

    /**
     * Holds every state whose name equals "Fixed", so several such states can all count. If there
     * are none, no event is ever positive.
     */
    private val fixedStates = XdState.query(
            XdState::name eq FIXED_STATE_VALUE_PRESENTATION
    ).toSet()
    /**
     * Only events on this one field are considered. Construction throws ReportCalculationException
     * when findStatePrototype finds no State field.
     */
    private val stateMemberName = findStatePrototype().id

    override val positiveSeriesId: String
        get() = POSITIVE_SERIES_ID
    override val negativeSeriesId: String
        get() = NEGATIVE_SERIES_ID


    override fun isPositive(event: Event): Boolean {
        if (stateMemberName == event.memberName && event.type == XdEventType.MODIFY_LINK) {
            val added = event.addedLinks.firstOrNull()?.toXd<XdState>()
            val removed = event.removedLinks.firstOrNull()?.toXd<XdState>()
            // A change counts only when a Fixed state replaces a non-Fixed or empty value. For
            // example, Open→Fixed counts, but a move from one "Fixed" state to another does not.
            // Only the first added and first removed link are examined.
            return added != null && fixedStates.contains(added) && (removed == null || !fixedStates.contains(removed))
        }
        return false
    }

    override fun isNegative(event: Event): Boolean {
        return issueCreatedCategory.match(event)
    }

    /**
     * Nothing is filtered out here, so the day counts depend only on isPositive and isNegative.
     */
    override fun isInteresting(event: Event): Boolean = true

    companion object {

        private const val FIXED_STATE_VALUE_PRESENTATION = "Fixed"
        private const val POSITIVE_SERIES_ID = "fixed"
        private const val NEGATIVE_SERIES_ID = "reported"
    }
}
