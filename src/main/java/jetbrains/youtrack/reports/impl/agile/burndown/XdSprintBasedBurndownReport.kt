/*
 * Burndown report bound to a single sprint, with its estimation fields and Y axis read from the
 * report settings of the sprint's agile board. On the first flush it gets a generated name and the
 * board's owner, and it is hidden. Read access is refused outright for an invalid board.
 * Issue-added events are matched to the sprint either by link entity or by the sprint's name,
 * depending on the board mode.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.status.invalid
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.agile.XdBurndownYAxis
import jetbrains.youtrack.reports.impl.agile.XdSprintBasedReport
import jetbrains.youtrack.reports.impl.agile.reportSettings
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1
import java.util.UUID

class XdSprintBasedBurndownReport(entity: Entity) : XdBurndownReport(entity), XdSprintBasedReport {
    companion object : XdReportEntityType<BurndownReportDataJson, XdSprintBasedBurndownReport>("SprintBasedBurndownReport")

    override var sprint: XdSprint by xdLink1(XdSprint, onTargetDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        val agile = sprint.agile
        /**
         * An auto name such as "<board id>-Sprint 1-<random UUID>" is set before the parent flush
         * runs, only for new reports whose name is blank. The UUID keeps names of several reports
         * for one sprint distinct.
         */
        if (isNew && getSafe(XdReport<*>::name).isNullOrBlank()) {
            name = "${agile.entityId}-${sprint.name}-${UUID.randomUUID()}"
        }
        super.beforeFlush()
        /**
         * New reports take the board's owner and stay hidden. Later flushes leave both values as
         * they are.
         */
        if (isNew) {
            owner = agile.owner
            hidden = true
        }
    }

    override val issues: XdQuery<XdIssue> get() = super<XdSprintBasedReport>.issues

    override fun datePeriod(now: Long): DatePeriod = super<XdSprintBasedReport>.datePeriod(now)

    /**
     * An invalid board hides the report from every user, whatever the other checks would grant.
     */
    override fun canRead(user: XdUser): Boolean = if (sprint.agile.invalid) {
        false
    } else {
        super.canRead(user) || canReadThis(user)
    }

    /**
     * If the board has an original estimation field, that field is the original and the board's
     * estimation field is the remaining one. Otherwise the estimation field acts as the original
     * and there is no remaining field.
     */
    override val originalEstimationPrototype: XdCustomFieldPrototype? get() {
        return if (hasOriginalPrototype) sprint.agile.reportSettings.originalEstimationPrototype
        else sprint.agile.reportSettings.estimationPrototype
    }

    override val remainingEstimationPrototype: XdCustomFieldPrototype? get() {
        return if (hasOriginalPrototype) sprint.agile.reportSettings.estimationPrototype
        else null
    }

    private val hasOriginalPrototype: Boolean
        get() = sprint.agile.reportSettings.originalEstimationPrototype != null

    /**
     * Time tracking depends only on the board's Y axis choice and canUseTimeTracking, not on
     * whether a remaining field exists.
     */
    override val requestedTimeTracking: Boolean
        get() = sprint.agile.reportSettings.yAxis == XdBurndownYAxis.ESTIMATION_AND_SPENT_TIME
            && canUseTimeTracking

    /**
     * @return Y axis of the burndown, taken from the report settings of the sprint's agile board
     */
    fun getYAxis(): XdBurndownYAxis = sprint.agile.reportSettings.yAxis

    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() || hasChanges(XdSprintBasedBurndownReport::sprint)
    }

    /**
     * Events without a member name always count. Boards with sprints disabled reject all other
     * events. Explicit boards need the sprint entity among the added links.
     */
    override fun isAddEvent(event: XdIssueEvent): Boolean {
        if (event.memberName == null) return true
        val agile = sprint.agile
        if (agile.disableSprints) return false
        if (agile.isExplicit) {
            return event.addedLinks.contains(sprint.entity)
        } else {
            // Events that touch fields other than the sync field are ignored. The name match
            // ignores case, so a value "sprint 3" matches a sprint named "Sprint 3".
            if (event.memberName != agile.sprintSyncField?.id) return false
            // added links are raw field values; match them against the sprint name
            return event.addedLinks.any {
                (it.getProperty(XdField::name.getDBName()) as? String)?.lowercase() == sprint.name.lowercase()
            }
        }
    }
}
