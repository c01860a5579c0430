/*
 * Builds the estimation report data. It picks the projects, parses the report query against them,
 * fetches the matching issues and passes each one to a DataBuilder. DataBuilder sorts issues into
 * GroupBuilder instances keyed by the value of the group-by field, while its aggregators keep
 * running estimation totals. All add calls must finish before toJsonData, because the groups map,
 * the null group and the items aggregator all accumulate state as issues arrive.
 */
package jetbrains.youtrack.reports.impl.estimation

import jetbrains.charisma.customfields.complex.user.parser.UserFieldValue
import jetbrains.charisma.customfields.parser.EmptyCustomFieldValue
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.parser.date.DateFieldService
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.impl.createAggregator
import jetbrains.youtrack.reports.impl.valuesOf
import jetbrains.youtrack.reports.impl.time.toJson
import jetbrains.youtrack.reports.timesheets.GroupMeta
import kotlinx.dnq.toXd
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("estimationReportDataCalculator")
class EstimationReportDataCalculator : ReportDataCalculator<EstimationReportDataJson, XdEstimationReport> {

    /**
     * This calculator serves only the estimation report type.
     */
    override val suitableReportTypes: List<XdEstimationReport.Companion> = listOf(XdEstimationReport)

    @Autowired
    private lateinit var reportsService: ReportsService

    override fun calculate(report: XdEstimationReport, monitor: ReportCalculationMonitor): EstimationReportDataJson {
        val estimationField = report.estimationField
        val context = Context()

        // For all-projects reports, the projects are narrowed to the distinct projects that have
        // the estimation field attached, and still limited to those readable for the report.
        // Otherwise every readable project is used.
        val projects = if (!report.forAllProjects) {
            report.readableProjects
        } else {
            estimationField.instances.mapDistinct(XdProjectCustomField::project).intersect(report.readableProjects)
        }

        // The same Context instance is passed to both the parser and issuesOf, so both calls share
        // it.
        val parseResult = parser.parse(projects.asIterable(), report.query, context)
        val issues = reportsService.issuesOf(report, parseResult, context, true)

        val dataBuilder = DataBuilder(
            estimationField,
            report.filterField,
            report.owner,
            report.attachedFields.asSequence().mapNotNull { it.field }.toList()
        )

        for (issue in issues.asSequence()) {
            dataBuilder.add(issue)
        }

        return dataBuilder.toJsonData()
    }

    /**
     * Holds the rows of one group together with a running estimation aggregate, which supplies the
     * group's total in toGroup.
     */
    private class GroupBuilder(field: XdCustomFieldPrototype, private val owner: XdUser, private val fields: List<IField>) {

        private val items = mutableListOf<EstimationReportJsonItem>()
        private val aggregator = field.createAggregator()

        private val grouping = dateFieldService.createFutureDateGrouping()

        val isNotEmpty: Boolean get() = items.isNotEmpty()

        fun add(issue: XdIssue) {
            // Each row stores the issue id, the value returned by aggregating this issue, and the
            // attached field values computed for the report owner with a future-date grouping.
            items += EstimationReportJsonItem(issue.entityId.toString(), aggregator.aggregate(issue), fields.valuesOf(issue, owner, grouping))
        }

        fun toGroup(meta: GroupMeta): EstimationReportJsonGroup {
            // A linked user is shown by full name, or anonymized through the anonymization
            // service. Any other key is used as the name directly.
            val name = (meta.linkedUser?.user?.let { userAnonymizationService.getFullNameOrAnonymize(it) }) ?: meta.key

            return toGroup(name, meta)
        }

        fun toGroup(name: String, meta: GroupMeta? = null): EstimationReportJsonGroup =
            EstimationReportJsonGroup(name, meta?.toJson(), aggregator.aggregationStr, items)
    }

    private class DataBuilder(private val estimationField: XdCustomFieldPrototype,
                              private val groupByField: IField?,
                              private val owner: XdUser,
                              private val fields: List<IField>) {

        /**
         * Counts each issue exactly once, even when the issue lands in several groups.
         */
        private val itemsEstimationAggregator = estimationField.createAggregator()

        private val dateFieldService: DateFieldService
            get() = ServiceLocator.getBean("dateFieldService") as DateFieldService

        /**
         * Being sorted, the map emits named groups in GroupMeta order. The null group is kept
         * apart so it can be appended last.
         */
        private val groupsMap = sortedMapOf<GroupMeta, GroupBuilder>()
        private val nullGroup = GroupBuilder(estimationField, owner, fields)

        /**
         * Empty when there is no group-by field. Otherwise it uses the field prototype's
         * null-value text, falling back to a localized message that includes the field's
         * presentation.
         */
        private val nullGroupPresentation: String
            get() =
                if (groupByField == null) "" else
                    groupByField.customFieldPrototype?.toXd<XdCustomFieldPrototype>()?.defaults?.nullValueText
                        ?: localizer.localizedMsg("EstimationReportNoGroupByValue", groupByField.presentation)

        fun add(issue: XdIssue) {
            if (groupByField == null) {
                nullGroup.add(issue)
            } else {
                // A multi-valued field can place one issue in several groups. For example, values
                // A and B add the issue to both groups.
                issue.getGroups(groupByField).forEach {
                    it.add(issue)
                }
            }
            // Runs once per issue, outside the group loop, so the items total does not
            // double-count issues that belong to several groups.
            itemsEstimationAggregator.aggregate(issue)
        }

        // Issues without a value for the group-by field fall into the null group
        private fun XdIssue.getGroups(groupByField: IField): List<GroupBuilder> {
            // The values are read for the logged-in user, not for the report owner.
            val values = groupByField.getValues(this, xdLoggedInUser, dateFieldService.createFutureDateGrouping())
            // A null or empty value list falls back to the null group alone.
            return values
                ?.map {
                    // Empty values go to the null group. User values are keyed by user, and other
                    // values by name, with a null name becoming an empty string. Each builder is
                    // created the first time its key appears.
                    when (it) {
                        is EmptyCustomFieldValue -> nullGroup
                        else -> when (it) {
                            is UserFieldValue -> GroupMeta.of(it.fieldValue as XdUser)
                            else -> GroupMeta.of(it.name ?: "")
                        }.let { keyGroupMeta ->
                            groupsMap.getOrPut(keyGroupMeta) { GroupBuilder(estimationField, owner, fields) }
                        }
                    }
                }
                ?.ifEmpty { listOf(nullGroup) }
                ?: listOf(nullGroup)
        }

        fun toJsonData(): EstimationReportDataJson {
            // The null group is appended only if it received at least one issue, so it never shows
            // up empty.
            var groups = groupsMap.entries.map { (meta, builder) -> builder.toGroup(meta) }
            if (nullGroup.isNotEmpty) {
                groups = groups + nullGroup.toGroup(nullGroupPresentation)
            }
            // Sums the group totals. Because an issue can sit in several groups, this can exceed
            // the items total.
            val groupsEstimationAggregator = estimationField.createAggregator()
            groups.forEach {
                groupsEstimationAggregator.aggregate(it.estimation)
            }
            // The field names keep the same order as the attached fields whose values fill each
            // row.
            return EstimationReportDataJson(
                estimationField.type.valueType,
                itemsEstimationAggregator.aggregationStr,
                groupsEstimationAggregator.aggregationStr,
                groups,
                fields.map { it.presentation }
            )
        }
    }
}
