package jetbrains.youtrack.reports.impl.elka

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp

/**
 * Custom distribution report: for each project (a group) counts the issues matching each series'
 * query. A project group may set its own queries; the default group's queries serve the others.
 * The projects are shown in the order the user gave them.
 */
class XdElkaReport(entity: Entity) : XdReport<ElkaReportDataJson>(entity) {
    companion object : XdReportEntityType<ElkaReportDataJson, XdElkaReport>("CustomDistributionReport")

    /**
     * Limits the series bound to a date field (created, updated, resolved) to this range.
     */
    var range: XdAbstractTimeRange? by xdLink0_1(XdAbstractTimeRange, onDelete = OnDeletePolicy.CASCADE)

    val serieses: XdMutableQuery<XdElkaSeriesSettings> by xdLink0_N(XdElkaSeriesSettings, onDelete = OnDeletePolicy.CASCADE)

    var defaultGroup: XdElkaDefaultGroupSettings? by xdChild0_1(XdElkaDefaultGroupSettings::report)

    val projectGroups: XdMutableQuery<XdElkaProjectGroupSettings> by xdChildren0_N(XdElkaProjectGroupSettings::report)

    /**
     * The ids of the report's projects in the order they are shown, separated by commas.
     */
    private var projectsOrder by xdStringProp()

    /**
     * The report's projects in the stored order; projects deleted since are left out.
     */
    var orderedProjects: List<XdProject>
        get() = projectsOrder.orEmpty().split(',').filter { it.isNotEmpty() }.mapNotNull { id ->
            projects.asSequence().firstOrNull { it.xdId == id }
        }
        set(value) {
            projectsOrder = value.joinToString(",") { it.xdId }
        }

    /**
     * The projects the owner can read, those of the stored order first and in that order, then the
     * others by name. With no projects set the report covers every project the owner can read.
     */
    val safeOrderedProjects: List<XdProject>
        get() {
            val readable = readableProjects.sortedBy(XdProject::name).toList()
            val ordered = orderedProjects.filter { it in readable }
            return ordered + (readable - ordered)
        }

    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdElkaReport::range) ||
                hasChanges(XdElkaReport::serieses)
    }
}
