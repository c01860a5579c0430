/*
 * Counts issue state changes that leave a resolved, non-verified state, split into moves to a
 * verified state and moves back to an open state. At construction every state is sorted into one
 * of three sets by name prefix and resolved flag. isInteresting keeps only link-modify events on
 * the state field that remove a fixed state. isPositive and isNegative then sort those events by
 * their first added state.
 */
package jetbrains.youtrack.reports.impl.history.rate

import java.util.LinkedHashSet

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.reports.impl.XdReport

import kotlinx.dnq.toXd

class VerifyRateDataBuilder(report: XdReport<*>, period: DatePeriod, now: Long) : RateDataBuilder(report, period, now) {
    private val verifiedStates = LinkedHashSet<Entity>()
    private val fixedStates = LinkedHashSet<Entity>()
    private val openStates = LinkedHashSet<Entity>()

    /**
     * Name of the state field, compared with each event's memberName.
     */
    private val stateMemberName = findStatePrototype().id

    init {
        // States named like "verif..." count as verified, other resolved ones as fixed, the rest as open
        XdState.all().asIterable().forEach { state ->
            val caseInsentiveName = state.name.toLowerCase()
            (if (caseInsentiveName.startsWith(VERIFIED_STATE_ROOT)) verifiedStates
            else if (state.isResolved) fixedStates
            else openStates).add(state.entity)
        }
    }

    override val positiveSeriesId get() = POSITIVE_SERIES_ID

    override val negativeSeriesId get() = NEGATIVE_SERIES_ID

    /**
     * The comparison with true turns an event with no added link, whose lookup gives null, into
     * false.
     */
    override fun isPositive(event: Event) = event.addedLinks.firstOrNull()?.let(verifiedStates::contains) == true

    override fun isNegative(event: Event) = event.addedLinks.firstOrNull()?.let(openStates::contains) == true

    override fun isInteresting(event: Event): Boolean {
        if (stateMemberName == event.memberName && event.type == XdEventType.MODIFY_LINK) {
            val addedState = event.addedLinks.firstOrNull()?.toXd<XdState>()
            val removedState = event.removedLinks.firstOrNull()?.toXd<XdState>()

            // Only a state change leaving a fixed state for a differently named one counts
            return removedState != null && removedState.entity in fixedStates && (addedState == null || removedState.name != addedState.name)
        }
        return false
    }

    companion object {
        private const val VERIFIED_STATE_ROOT = "verif"

        private const val POSITIVE_SERIES_ID = "verified"
        private const val NEGATIVE_SERIES_ID = "reopened"
    }
}
