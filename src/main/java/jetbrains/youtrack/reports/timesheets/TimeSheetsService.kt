/*
 * Builds time-sheet report data from a timesheet's query, period, author and work-type settings.
 * issuesOf turns the query into a secured issue query, and findWorkItems narrows the work items of
 * those issues by period and filters. groupOf picks a group key for each item. calculate and
 * getGroupOf first create one TimeSheetTempGroup per distinct key in a TreeMap, then hand each
 * item and its group to a per-item action through forEachItems. That order is required, because
 * forEachItems throws when an item has no group.
 */
package jetbrains.youtrack.reports.timesheets

import java.util.HashSet
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicReference
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetDataJson
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetHeaderJson
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReportScale
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isEmpty
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import org.springframework.stereotype.Component

@Component
class TimeSheetsService {

    /**
     * Any syntax error aborts with ParseErrorException. Otherwise the issue query runs with the
     * timesheet owner as the current user and is then passed through secure().
     */
    fun issuesOf(timesheet: TimeSheet, context: Context = Context()): XdQuery<XdIssue> {
        val result = parser.parse(timesheet.projects.asIterable(), timesheet.query, context)
        result.syntaxErrors?.let {
            if (it.isNotEmpty()) {
                throw ParseErrorException(it.toList(), context, "Report.query", "Can't parse timesheet query")
            }
        }
        return requestBuilderFactory.newRequestBuilder(result, context).me(timesheet.owner).secure().issues()
    }

    /**
     * The issue-to-work-item expansion and the period filter are intersected as queries. Security,
     * author and work-type filters then run lazily on the resulting Sequence, so nothing is
     * evaluated until a caller consumes it.
     */
    fun findWorkItems(timeSheet: TimeSheet, securityCache: SecurityCache): Sequence<WorkItemWrapper> {
        val issues = issuesOf(timeSheet)
        val issueWorkItems = issues
                .flatMapDistinct(TimeSheetsServiceFindWorkItemsIssueWorkItemClosure)
                .filterIsInstance(XdIssueWorkItem)

        val period: DatePeriod = timeSheet.period
        // Both period bounds become UTC-midnight milliseconds, the same bounds periodRange gives
        // for building ticks.
        val (from: Long, till: Long) = period.from.toMidnightInUTC() to period.to.toMidnightInUTC()

        val workItemsMatchingPeriod = XdIssueWorkItem
                .filter(TimeSheetsServiceFindWorkItemsItemsInPeriodClosure(from, till))

        // This is a var because each optional filter below wraps the previous sequence in a new
        // one.
        var targetWorkItems = workItemsMatchingPeriod
                .intersect(issueWorkItems)
                .asSequence()
                .filter(TimeSheetsServiceFindWorkItemsTargetWorkItemsClosure(securityCache, timeSheet))

        // An empty author set applies no author filter.
        timeSheet.authors.let { authors ->
            if (!authors.isEmpty()) {
                targetWorkItems = targetWorkItems
                        .filter(TimeSheetsServiceFindWorkItemsClosure(authors))
            }
        }

        // Which filter runs depends on both nullWorkType and whether workTypes is empty. With no
        // work types and nullWorkType false, no work-type filter is applied.
        timeSheet.workTypes.let { workTypes ->
            if (!workTypes.isEmpty()) {
                targetWorkItems = if (timeSheet.nullWorkType) {
                    targetWorkItems
                            .filter(TimeSheetsServiceFindWorkItemsClosure2(workTypes))
                } else {
                    targetWorkItems
                            .filter(TimeSheetsServiceFindWorkItemsClosure3(workTypes))
                }
            } else if (timeSheet.nullWorkType) {
                targetWorkItems = targetWorkItems
                        .filter(TimeSheetsServiceFindWorkItemsClosure4)
            }
        }

        return targetWorkItems.map(TimeSheetsServiceFindWorkItemsClosure5)
    }

    val TimeSheet.periodRange: Pair<Long, Long> get() = period.from.toMidnightInUTC() to period.to.toMidnightInUTC()

    /**
     * Priority order: a groupBy field, then anotherGroupBy, then groupByPresentation, then
     * NO_GROUPING. When groupBy is set but the issue's project has no matching field, the result
     * is NO_GROUPING and the later options are not tried.
     */
    fun groupOf(timeSheet: TimeSheet, item: WorkItemWrapper) : GroupMeta {
        val basicDate = ISODateTimeFormat.yearMonthDay()
        timeSheet.groupBy?.let { groupBy ->
            val issue = item.attachedIssue
            val field = issue.project.fields.filter(TimeSheetsServiceGroupOfFieldClosure(timeSheet)).firstOrNull()

            return field?.let { field ->
                val fieldValue = groupBy.getValue(issue)

                when {
                    // Long-valued fields are treated as dates and keyed by UTC day. For example, a
                    // value of 0L becomes the key "1970-01-01".
                    timeSheet.groupBy?.type?.valueClass == Long::class.javaPrimitiveType && fieldValue != null -> {
                        //dates
                        val formatted = basicDate.print(DateTime(fieldValue as Long, DateTimeZone.UTC))
                        GroupMeta.of( formatted)
                    }
                    // A single-user field keys the group by the user entity itself. Multi-value
                    // user fields fall through to rendered text.
                    field is XdUserProjectCustomField && !field.isMulti && fieldValue != null -> {
                        //unbox
                        GroupMeta.of( fieldValue as XdUser)
                    }
                    else -> {
                        // Entity values are unwrapped to their underlying entity before rendering.
                        // Any other value, including null, is rendered as it is.
                        val realValue = (fieldValue as? XdEntity)?.entity ?: fieldValue
                        GroupMeta.of( field.valueRenderer.render(realValue))
                    }
                }
            } ?: GroupMeta.NO_GROUPING
        } ?: run {
            if (timeSheet.anotherGroupBy == XdTimeReportGroupType.WORK_TYPE) {
                return GroupMeta.of( item.workItem.type)
            } else if (timeSheet.anotherGroupBy == XdTimeReportGroupType.WORK_AUTHOR) {
                return GroupMeta.of( item.workItem.author)
            } else if (timeSheet.anotherGroupBy == XdTimeReportGroupType.WORK_AUTHOR_AND_DATE) {
                return GroupMeta.of( item.workItem.author, item.workItem.date)
            } else if (timeSheet.anotherGroupBy == XdTimeReportGroupType.PARENT_ISSUE) {
                return GroupMeta.of( item.attachedIssue.parent)
            }

            // This is reached only when anotherGroupBy matched none of the four types above.
            timeSheet.groupByPresentation?.let {
                val findPredefinedField = predefinedFieldService.findPredefinedField(it)

                findPredefinedField?.let { predefinedField ->
                    val values  = predefinedField.getValues(item.attachedIssue, timeSheet.owner, null)
                    // Values are joined with spaces. A null value list still yields a group, keyed
                    // by an empty key.
                    val key = values?.joinToString(" ", transform = TimeSheetsServiceGroupOfClosure) ?: ""
                    return GroupMeta.of(key)
                }
            }
        }
        return GroupMeta.NO_GROUPING
    }
    fun calculate(timeSheet: TimeSheet,
                  maxIssuesCount: Int,
                  cache: SecurityCache,
                  scale: XdTimeSheetReportScale,
                  onProgress: (Int) -> Unit = TimeSheetsServiceCalculateClosure): TimeSheetDataJson {

        // Ticks come from the same UTC-midnight range used for filtering. Too many ticks returns
        // TOO_BIG before any work items are queried.
        val ticks = timeSheet.periodRange.populateTicks(scale)
        if (ticks.size > 366) {
            return TimeSheetDataJson.TOO_BIG
        }

        val workItems = findWorkItems(timeSheet, cache).toList()
        onProgress(30)

        val groups = TreeMap<GroupMeta, TimeSheetTempGroup>()
        // accumulated by the per-item action
        val totalSpentTime = AtomicReference<Int?>(0)
        val workItemsSize = workItems.size
        val issuesIds = HashSet<String>()
        workItems.forEach {
            val meta = groupOf(timeSheet, it)
            issuesIds.add(it.attachedIssue.xdId)
            // A group is created only the first time its GroupMeta is seen. Each group gets its
            // own copy of the author set. Because this is a TreeMap, groups end up ordered by
            // GroupMeta.
            groups.getOrPut(meta) {
                TimeSheetTempGroup(ticks, meta.key, meta, timeSheet.authors.asSequence().toHashSet())
            }
        }

        // Counts distinct issues, not work items. For example, 120 issues with maxIssuesCount 100
        // gives false.
        val hasIssueView = issuesIds.size <= maxIssuesCount
        forEachItems(workItems, timeSheet, groups, TimeSheetsServiceCalculateClosure3(hasIssueView, totalSpentTime, onProgress, workItemsSize))

        val workTimeSettings = jetbrains.youtrack.timetracking.workTimeSettings
        val setHoliday = scale == XdTimeSheetReportScale.DAY
        // Each author still left in a group's unusedAuthors is passed to consumeEmptyWork.
        groups.values.forEach { tempGroup ->
            tempGroup.unusedAuthors.forEach { tempGroup.usersConsumer.consumeEmptyWork(it) }
        }
        // Groups that produced no lines are dropped before the group-count limit is checked.
        val groupValues  = groups.values.filter { !it.usersConsumer.lines.isEmpty() }.map { it.toGroup() }

        // This limit is checked only after all items are processed, so a large result still costs
        // a full pass.
        if(groupValues.size >= 50) {
            return TimeSheetDataJson.TOO_BIG
        }

        // Each header sums the spent time at the same tick index across all kept groups. The
        // holiday flag is set only at DAY scale, for days that workTimeSettings reports as
        // non-working in UTC.
        val headers = ticks.mapIndexed { index, tick ->
            val spentTimeByHeader = groupValues.map { it.lineSpentTime[index] }.sum()
            TimeSheetHeaderJson(tick.first, tick.second, spentTimeByHeader,
                    setHoliday && !workTimeSettings.isWorkDay(tick.first, DateTimeZone.UTC))
        }
        return TimeSheetDataJson(
                headers = headers,
                groups = groupValues,
                spentTime = totalSpentTime.get() ?: 0,
                hasIssueView = hasIssueView)
    }


    /**
     * Rebuilds every group at DAY scale, but returns only the group whose key matches. resultMeta
     * ends up as the last matching meta, and the result is null when no item produces that key.
     */
    internal fun getGroupOf(timeSheet: TimeSheet, key: String,cache: SecurityCache) : TimeSheetTempGroup? {
        val workItems = findWorkItems(timeSheet, cache).toList()

        val ticks = timeSheet.periodRange.populateTicks(XdTimeSheetReportScale.DAY)
        val groups = TreeMap<GroupMeta, TimeSheetTempGroup>()
        var resultMeta: GroupMeta? = null
        workItems.forEach {
            val meta = groupOf(timeSheet, it)
            if(meta.key == key) {
                resultMeta = meta
            }
            groups.getOrPut(meta) {
                TimeSheetTempGroup(ticks, meta.key, meta, timeSheet.authors.asSequence().toHashSet())
            }
        }

        forEachItems(workItems, timeSheet, groups, TimeSheetsServiceGetGroupOfClosure2(key))

        return resultMeta?.let { groups[it] }
    }

    /**
     * groupOf is recomputed for each item, so it must return the same meta the callers used when
     * creating the groups.
     */
    private fun forEachItems(workItems: List<WorkItemWrapper>, timeSheet: TimeSheet, groups: TreeMap<GroupMeta, TimeSheetTempGroup>,
                             action: (TimeSheetTempGroup, WorkItemWrapper, Int) -> Unit) {

        val isGroupByParent = timeSheet.anotherGroupBy == XdTimeReportGroupType.PARENT_ISSUE
        workItems.withIndex().forEach { (index, it) ->
            val meta = groupOf(timeSheet, it)

            val group = if (isGroupByParent) {
                val issue = it.attachedIssue
                // For parent grouping, the item's own issue is tried first as a group key, and
                // only then the item's meta.
                groups[GroupMeta.of( issue)] ?: groups[meta]
            } else {
                groups[meta]
            }
            // Callers must have created every group beforehand. A missing group throws
            // IllegalStateException instead of silently skipping the item.
            action(group
                    ?: throw  IllegalStateException("groups should be already created"), it, index)
        }
    }
}
