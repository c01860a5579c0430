/*
 * Defines a cumulative flow report tied to one custom field prototype and a time range. Its series
 * are values of that field, each with a color index. Issues come from reportsService, the date
 * period from the range, and an optional aggregation policy supplies an extra field. Series are
 * filtered to bundle values of readable projects and then deduplicated by case-insensitive
 * presentation. The resulting order drives the column names, the colors and seriesIndex alike.
 * beforeFlush rejects a new report without series, and requiresRecalculation decides which edits
 * invalidate computed data.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative

import java.util.HashSet
import java.util.LinkedHashMap

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.impl.RangeReport
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.XdAggregationPolicy
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.reportsService

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

class XdIndependentCumulativeFlowReport(entity: Entity) : XdCumulativeFlowReport(entity),
    RangeReport {
    companion object : XdReportEntityType<CumulativeFlowReportDataJson, XdIndependentCumulativeFlowReport>("IndependentCumulativeFlowReport")

    /**
     * allowedFields casts this prototype's per-project field to a bundle field to read the
     * permitted values.
     */
    var customFieldPrototype: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var range: XdAbstractTimeRange by xdLink1(XdAbstractTimeRange, onDelete = OnDeletePolicy.CASCADE)
    val series by xdChildren0_N(XdFieldWithColor::report)

    /**
     * When set, its own field prototype is also reported through usedCustomFields.
     */
    var aggregationPolicy: XdAggregationPolicy? by xdLink0_1(XdAggregationPolicy, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    override val usedCustomFields: Iterable<XdCustomFieldPrototype>
        get() {
            /**
             * listOfNotNull drops the absent aggregation field, so this holds one or two
             * prototypes.
             */
            return listOfNotNull(customFieldPrototype, aggregationPolicy?.customFieldPrototype)
        }

    override val issues: XdQuery<XdIssue>
        get() = reportsService.issuesOf(this, null)

    override val aggregationField: IField?
        get() = aggregationPolicy?.findField()

    override fun datePeriod(now: Long): DatePeriod = range.getRange(now)

    override fun beforeFlush() {
        super.beforeFlush()
        // Only new entities are checked, so an existing report whose series are later emptied
        // still saves.
        if (series.isEmpty && isNew) {
            throw LocalizedLogicException(LocalizationObject("IndependentCumulativeFlowConfig.Cannot_save_cumulative_flow_report_without_series"))
        }
    }

    override fun requiresRecalculation(): Boolean {
        // Swapping one non-null aggregation policy for another does not force recalculation; only
        // adding or removing the policy does.
        return super.requiresRecalculation() ||
                hasChanges(XdIndependentCumulativeFlowReport::customFieldPrototype) ||
                hasChanges(XdIndependentCumulativeFlowReport::range) ||
                getAddedLinks(XdIndependentCumulativeFlowReport::series).isNotEmpty ||
                getRemovedLinks(XdIndependentCumulativeFlowReport::series).isNotEmpty ||
                (hasChanges(XdIndependentCumulativeFlowReport::aggregationPolicy) && (getOldValue(XdIndependentCumulativeFlowReport::aggregationPolicy) == null || this.aggregationPolicy == null))
    }

    override fun findRange(): XdAbstractTimeRange = range

    override fun getXLabel() = localizer.localizedMsg("IndependentCumulativeFlowConfig.Timeline")

    /**
     * Each presentation maps to its column position, e.g. columns ["Open", "Done"] give Open→0 and
     * Done→1. This uses the same order as the columns and colors.
     */
    override val seriesIndex: Map<String, Int>
        get() = this@XdIndependentCumulativeFlowReport.getColumnPresentations().mapIndexed { index, s -> s to index }.toMap()

    override fun getColumnPresentations(): List<String> {
        return this@XdIndependentCumulativeFlowReport.distinctSeries.map { it.field.presentation }
    }

    override val columnColors: List<IndexedPallet>
        get() = this@XdIndependentCumulativeFlowReport.distinctSeries.map { IndexedPallet.getByIndex(it.colorIndex) }

    // one series per case-insensitive presentation, preferring the lowest id
    private val distinctSeries: Iterable<XdFieldWithColor>
        get() {
            val allowed = allowedFields
            // Insertion order (accessOrder false) is kept even when a key's value is replaced, so
            // each column sits where its presentation first appeared.
            val actual = LinkedHashMap<String, XdFieldWithColor>(16, 0.75F, false)
            series.asSequence().forEach { seriesField ->
                val isAllowed = allowed == null || allowed.contains(seriesField.field)
                if (isAllowed) {
                    val presentation = seriesField.field.presentation.lowercase()
                    val inMap = actual[presentation]
                    // If "Done" and "done" both occur, the field with the smaller xdId wins,
                    // taking the slot of whichever came first.
                    if (inMap == null || seriesField.field.xdId < inMap.field.xdId) {
                        actual[presentation] = seriesField
                    }
                }
            }
            return actual.values
        }

    private val allowedFields: Set<XdField>?
        get() {
            // A null result means no filtering, which happens when the report covers all projects.
            if (!forAllProjects) {
                val allowedFields = HashSet<XdField>()
                val prototype = customFieldPrototype
                readableProjects.asSequence().forEach { project ->
                    val pcf = (project.getProjectCustomField(prototype) as XdBundleProjectCustomField)
                    // Values are unioned across projects, so a value in any one readable project's
                    // bundle is allowed.
                    pcf.bundle.children.asSequence().forEach { allowedFields.add(it) }
                }
                return allowedFields
            }
            return null
        }
}
