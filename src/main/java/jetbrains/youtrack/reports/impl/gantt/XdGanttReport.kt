/*
 * Persistent Gantt report settings: which custom fields supply estimation, spent time and start
 * dates, which issue links build the tree and the dependencies, and which capacity and work
 * schedule configs apply. The constructor fills in defaults, and beforeFlush checks the settings
 * before each flush, raising a localized user-facing failure on the first broken rule.
 * requiresRecalculation tells the base report whether changed settings make the stored results
 * stale. The error hooks keep wikifiedError in step with the base report's error state.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.link.SuppliedIssueLink
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.userFriendlyFail
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild1
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import webr.framework.controller.BaseApplication

class XdGanttReport(entity: Entity) : XdReport<GanttReportDataJson>(entity) {
    companion object : XdReportEntityType<GanttReportDataJson, XdGanttReport>("GanttReport")

    /**
     * Required link. With CASCADE, deleting the referenced field prototype deletes this report as
     * well; the CLEAR links below are only unset.
     */
    var estimationField: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CASCADE)
    var spentTimeField: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CLEAR)
    /**
     * Checked in beforeFlush to be zero or more; the constructor starts it at 1.
     */
    var maxIssueTreeDepth: Int by xdIntProp()
    var aggregationLink: XdIssueLinkPrototype? by xdLink0_1(XdIssueLinkPrototype, onDelete = OnDeletePolicy.CASCADE)
    /**
     * false maps to INWARD and true to OUTWARD in aggregationLinkDirection; dependencyLinkOutward
     * works the same way.
     */
    var aggregationLinkOutward: Boolean by xdBooleanProp()
    var dependencyLink: XdIssueLinkPrototype? by xdLink0_1(XdIssueLinkPrototype, onDelete = OnDeletePolicy.CASCADE)
    var dependencyLinkOutward: Boolean by xdBooleanProp()
    var from: Long by xdLongProp()
    /**
     * Owned child config; it starts as an infinite-capacity config.
     */
    var capacityConfig: XdCapacityConfig by xdChild1(XdCapacityConfig::report)
    var workScheduleConfig: XdWorkScheduleConfig by xdChild1(XdWorkScheduleConfig::report)
    var startDateField: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CLEAR)
    /**
     * Set from the calculation exception and reset to false by clearError.
     */
    var wikifiedError: Boolean by xdBooleanProp()
    var estimationTimeUnit: XdTimeUnit? by xdLink0_1(XdTimeUnit)
    var spentTimeTimeUnit: XdTimeUnit? by xdLink0_1(XdTimeUnit)

    /**
     * Defaults: subtask links aggregate, the link type named after DEPEND orders work, capacity is
     * unlimited, the schedule is field-based and the tree depth is 1.
     */
    override fun constructor() {
        super.constructor()
        aggregationLink = issueLinkTypeAux.subtask
        dependencyLink = XdIssueLinkPrototype.find(SuppliedIssueLink.DEPEND.name)
        capacityConfig = XdInfiniteCapacityConfig.new()
        workScheduleConfig = XdFieldsBasedWorkScheduleConfig.new()
        maxIssueTreeDepth = 1
    }

    val dependencyLinkDirection: LinkDirection
        get() = if (dependencyLinkOutward) LinkDirection.OUTWARD else LinkDirection.INWARD

    val aggregationLinkDirection: LinkDirection
        get() = if (aggregationLinkOutward) LinkDirection.OUTWARD else LinkDirection.INWARD

    /**
     * Only the estimation field is listed; the spent time and start date fields are not.
     */
    override val usedCustomFields: Iterable<XdCustomFieldPrototype> get() = listOf(estimationField)

    /**
     * Every failure below has two forms: a removed report fails without passing itself, while a
     * live report passes this to userFriendlyFail.
     */
    override fun beforeFlush() {
        super.beforeFlush()

        // project coverage of the estimation field is only checked within a web request
        if (BaseApplication.getRequest() != null &&
                !this.readableProjects.exclude(estimationField.instances.mapDistinct { it.project }).isEmpty) {
            // Reached when some readable project has no instance of the estimation field. For
            // example, readable projects {A, B} with the field attached only to A leave {B}, which
            // is not empty.
            if (isRemoved) {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Estimation_field_should_be_present_for_all_projects"))
            } else {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Estimation_field_should_be_present_for_all_projects"), this)
            }
        }

        // The estimation field must be a period, integer or float field; any other type fails.
        when (val estimationType = estimationField.type) {
            periodFieldType, integerFieldType, floatFieldType -> {}
            else -> if (isRemoved) {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Wrong_estimation_type"))
            } else {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Wrong_estimation_type"), this)
            }
        }

        // Spent time takes the same three types, but a missing field (null) is also accepted.
        when (val spentTimeType = spentTimeField?.type) {
            periodFieldType, integerFieldType, floatFieldType, null -> {}
            else -> if (isRemoved) {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Wrong_spent_time_type"))
            } else {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Wrong_spent_time_type"), this)
            }
        }

        // The depth must not be negative, so zero is accepted here; the
        // constructor default of 1 already passes.
        if (maxIssueTreeDepth < 0) {
            if (isRemoved) {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Issue_tree_depth_can_t_be_negative"))
            } else {
                userFriendlyFail(localizer.localizedMsg("GanttReport.Issue_tree_depth_can_t_be_negative"), this)
            }
        }

        // A missing link is skipped; a link type that is present must be directed, because the
        // direction flags pick a side of it.
        aggregationLink?.let {
            if (!it.directed) {
                if (isRemoved) {
                    userFriendlyFail(localizer.localizedMsg("GanttReport.Aggregation_link_should_be_directed"))
                } else {
                    userFriendlyFail(localizer.localizedMsg("GanttReport.Aggregation_link_should_be_directed"), this)
                }
            }
        }

        dependencyLink?.let {
            if (!it.directed) {
                if (isRemoved) {
                    userFriendlyFail(localizer.localizedMsg("GanttReport.Dependency_link_should_be_directed"))
                } else {
                    userFriendlyFail(localizer.localizedMsg("GanttReport.Dependency_link_should_be_directed"), this)
                }
            }
        }
    }

    /**
     * True if the base report needs recalculation or any listed setting changed.
     * workScheduleConfig and wikifiedError are not checked here, so changing only them does not
     * trigger recalculation at this level.
     */
    override fun requiresRecalculation(): Boolean = super.requiresRecalculation() ||
            hasChanges(XdGanttReport::estimationField) ||
            hasChanges(XdGanttReport::spentTimeField) ||
            hasChanges(XdGanttReport::maxIssueTreeDepth) ||
            hasChanges(XdGanttReport::aggregationLink) ||
            hasChanges(XdGanttReport::aggregationLinkOutward) ||
            hasChanges(XdGanttReport::dependencyLink) ||
            hasChanges(XdGanttReport::dependencyLinkOutward) ||
            hasChanges(XdGanttReport::from) ||
            hasChanges(XdGanttReport::capacityConfig) ||
            hasChanges(XdGanttReport::startDateField) ||
            hasChanges(XdGanttReport::estimationTimeUnit) ||
            hasChanges(XdGanttReport::spentTimeTimeUnit)

    override fun handleReportCalculationException(e: ReportCalculationException) {
        super.handleReportCalculationException(e)
        // Runs after the base handling and records whether the exception's message was wikified.
        this.wikifiedError = e.wikifyExceptionMessage()
    }

    override fun clearError() {
        super.clearError()
        // Resets the flag together with the base report's error state.
        this.wikifiedError = false
    }
}
