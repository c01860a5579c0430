/*
 * Turns the logged-work JSON into group views eagerly, inside the constructor. The chosen grouping
 * splits each JSON group into lines, using issue metadata keyed by id and the report's authors.
 * The per-type durations of every split group are added into one sorted map for the whole report,
 * and each group's total is recomputed from its lines.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import jetbrains.youtrack.reports.impl.time.gap.GroupMetaData
import java.util.TreeMap
import kotlin.sequences.Sequence

class TimeReportDataViewImpl(
        private val grouping: LineGrouping,
        private val workItemGrouping: Boolean,
        private val json: LoggedWorkJson,
        private val workAuthors: Sequence<XdUser>
) : TimeReportDataView {
    override val spentTime
        get() = json.spentTime
    override val estimation: Int
        get() = json.estimation
    override val totalSpentTime
        get() = json.totalSpentTime

    /**
     * Sorted by type name and filled only during init, so a report with no groups ends up with an
     * empty map.
     */
    override val typeDurations = TreeMap<String, Int>()

    override val fieldNames: List<String> = json.fieldNames

    override var groups: List<TimeReportGroupView>

    override val lineFactoryId: String

    /**
     * Declared above init because property initializers run in order, and splitting needs this map
     * to be ready.
     */
    private val issuesMeta = json.issues.associate { it.id to it }

    init {
        groups = json.groups.map { group ->
            val estimation = if (workItemGrouping) {
                // no estimation for work item grouping
                0
            } else {
                group.estimation
            }

            // A group with no name is labelled "Not attached", and its total starts at 0 until the
            // lines are summed below.
            val g = TimeReportGroupView(
                    group.name ?: "Not attached",
                    GroupMetaData(group.metaJson),
                    group.duration,
                    estimation,
                    0)
            // apply returns the split result itself, so that result is what groups collects.
            with(grouping) { group.splitInto(g, issuesMeta, workAuthors) }.apply {
                // accumulate this group's durations per work type into the report-wide totals
                typeDurations.forEach {
                    // For example, running totals {dev:3} plus a group's {dev:2, qa:1} become
                    // {dev:5, qa:1}.
                    this@TimeReportDataViewImpl.typeDurations.put(it.key, this@TimeReportDataViewImpl.typeDurations.getOrDefault(it.key, 0) + it.value)
                }
                // The group's total comes from its line totals, not from the duration read from
                // the JSON group.
                totalDuration = lines.map { it.totalDuration }.sum()
            }
        }
        lineFactoryId = grouping.id
    }
}
