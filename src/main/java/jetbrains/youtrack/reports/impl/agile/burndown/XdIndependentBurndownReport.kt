/*
 * Burndown report that keeps its own original and remaining estimation fields and its own time
 * range as links on the report entity. Before each flush it checks the two field links against
 * each other. The getters then expose a remaining field only when the pair still holds together,
 * and otherwise fall back to time tracking. Any change to either field or to the range marks the
 * report for recalculation.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.reports.impl.RangeReport
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

class XdIndependentBurndownReport(entity: Entity) : XdBurndownReport(entity), RangeReport {
    companion object : XdReportEntityType<BurndownReportDataJson, XdIndependentBurndownReport>("IndependentBurndownReport")

    var _estimationPrototype by xdLink0_1(XdCustomFieldPrototype, "estimationPrototype", onTargetDelete = OnDeletePolicy.CLEAR)
    var _remainingEstimationPrototype by xdLink0_1(XdCustomFieldPrototype, "remainingEstimationPrototype", onTargetDelete = OnDeletePolicy.CLEAR)
    var range: XdAbstractTimeRange by xdLink1(XdAbstractTimeRange, onDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        super.beforeFlush()

        /**
         * Validation runs only when one of the two field links changed in this transaction.
         * Failures are thrown as a ConstraintsValidationException that wraps a localized user
         * message.
         */
        if (hasChanges(XdIndependentBurndownReport::_estimationPrototype)
            || hasChanges(XdIndependentBurndownReport::_remainingEstimationPrototype)) {

            // Clearing the original field also clears the remaining one, so a remaining field is
            // not kept without an original one.
            if (_estimationPrototype == null) {
                _remainingEstimationPrototype = null
            } else {
                if (_estimationPrototype == _remainingEstimationPrototype) {
                    throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("youtrack.reports.same_field_for_estimation_and_original")))
                }
            }

            // A type mismatch is checked only when both fields are set. A remaining field alone,
            // with the original just cleared, was already nulled above.
            val remainingType = _remainingEstimationPrototype?.type
            val originalType = _estimationPrototype?.type
            if (remainingType != null && originalType != null && remainingType != originalType) {
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("youtrack.reports.bad_type_estimation_and_original")))
            }
        }
    }

    override val issues get() = reportsService.issuesOf(this, null)

    override fun datePeriod(now: Long) = range.getRange(now)

    override val originalEstimationPrototype get() = _estimationPrototype

    /**
     * Repeats the flush rules at read time, since a prototype's type can change after the report
     * was saved. For example, if the original field is an integer and the remaining one is a
     * period, this returns null.
     */
    override val remainingEstimationPrototype: XdCustomFieldPrototype? get() {
        return when {
            _estimationPrototype == null -> null
            _estimationPrototype == _remainingEstimationPrototype -> null
            _estimationPrototype?.type != _remainingEstimationPrototype?.type -> null
            else -> _remainingEstimationPrototype
        }
    }

    /**
     * Time tracking is requested only when no usable remaining field exists.
     */
    override val requestedTimeTracking: Boolean
        get() = remainingEstimationPrototype == null && canUseTimeTracking

    override fun getType() = "burndown"

    override fun requiresRecalculation(): Boolean = super.requiresRecalculation()
        || hasChanges(XdIndependentBurndownReport::_estimationPrototype)
        || hasChanges(XdIndependentBurndownReport::_remainingEstimationPrototype)
        || hasChanges(XdIndependentBurndownReport::range)

    override fun findRange(): XdAbstractTimeRange {
        return range
    }

    /**
     * Only events with no member name count as an issue being added.
     */
    override fun isAddEvent(event: XdIssueEvent): Boolean {
        return event.memberName == null
    }
}
