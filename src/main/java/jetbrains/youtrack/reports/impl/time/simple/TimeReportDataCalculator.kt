/*
 * Builds a logged-time report from work items whose dates fall in the report's range and that pass
 * project, permission, author and work-type filters. In bubble mode, each item is paired with its
 * nearest ancestor issue that matches the report query. calculate fetches the items and calls
 * splitToGroups, which creates every group and each issue's field values up front. It then walks
 * the items again to add each one to its group and accumulate the estimation, while reporting
 * progress from 30 upward. One security cache is created per calculate call and passed to the item
 * filters.
 */
package jetbrains.youtrack.reports.impl.time.simple

import java.util.TreeMap
import com.jetbrains.teamsys.dnq.database.currentTransactionOrThrow
import jetbrains.charisma.main.toSet
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.ring.ringDataStore
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportsSecurityCacheFactory
import jetbrains.youtrack.reports.impl.valuesOf
import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkGroup
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem
import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import jetbrains.youtrack.reports.impl.time.TimeReportsCalculatorSupport
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import jetbrains.youtrack.reports.timesheets.GroupMeta
import jetbrains.youtrack.reports.timesheets.WorkItemWrapper
import jetbrains.youtrack.reports.timesheets.asDateString
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getEstimateInMinutes
import jetbrains.youtrack.timetracking.persistence.getSpentTimeInMinutes
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC
import kotlinx.dnq.query.None
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

@Service("timeReportDataCalculator")
class TimeReportDataCalculator(private val cacheFactory: ReportsSecurityCacheFactory) :
    TimeReportsCalculatorSupport<LoggedWorkJson, XdTimeReport>() {

    /**
     * Holds one report type, which the suitableReportTypes getter returns unchanged.
     */
    private val reportTypes: List<XdTimeReport.Companion> = listOf(XdTimeReport)

    override val suitableReportTypes: List<XdTimeReport.Companion> get() {
        return reportTypes
    }

    override fun calculate(report: XdTimeReport, monitor: ReportCalculationMonitor): LoggedWorkJson {

        val cache = cacheFactory.newCache()

        // Bubbling is applied only when it is enabled and the query is non-blank, since with no
        // query there is no matching issue to climb up to.
        val workItems = if (report.bubbleWorkItems && !report.query.isNullOrBlank()) {
            getBubbledWorkItems(report, cache).toList()
        } else {
            getWorkItems(report, cache).toList()
        }

        // The first 30 percent of progress covers fetching the items; the loop below fills the
        // remaining share.
        monitor.setProgress(30)

        val data = LoggedWorkJson(0, 0, 0, ArrayList())
        val isGroupByParent = report.anotherGroupBy == XdTimeReportGroupType.PARENT_ISSUE
        val workItemsSize = workItems.size
        // Spent time is summed once per distinct issue, so an issue with three work items and 120
        // spent minutes adds 120 rather than 360. A null spent time counts as 0.
        val issueSet = workItems.map { it.attachedIssue }.toSet()
        data.totalSpentTime = issueSet.sumOf { issue -> issue.getSpentTimeInMinutes() ?: 0 }
        // Fields that the closure maps to null are dropped, so fieldNames and the per-issue values
        // both use this filtered list.
        val fields = report.attachedFields.asSequence().mapNotNull(TimeReportDataCalculatorCalculateFieldsClosure).toList()
        val (issues, groups) = splitToGroups(workItems, report, fields)
        data.issues = issues.entries.map { IssueMeta(it.key, it.value) }
        data.fieldNames = fields.map { if (it.isPredefined) it.presentation.capitalize() else it.presentation }

        workItems.forEachIndexed { i, workItem ->
            val loggedWork = workItem.asLoggedWork()
            val groupMeta = groupOf(report, workItem)

            (if (isGroupByParent) {
                //Prefer the group of the issue itself when there is one
                val ownName = workItem.attachedIssue.let { GroupMeta.of(it) }
                // When grouping by parent, a group keyed by the item's own issue wins if
                // splitToGroups created one for some item. Otherwise the item's computed group is
                // used.
                groups[ownName] ?: groups[groupMeta]
            } else {
                // The lookup can only fail if splitToGroups saw different items or groupOf
                // returned a different key, which makes error throw IllegalStateException.
                groups[groupMeta]
            } ?: error("groups should be already created")).addLoggedWork(loggedWork)

            data.estimation = data.calculator.plusEstimation(data.estimation, loggedWork)
            // Integer progress: with 10 items, i = 5 gives 30 + 350 / 10 = 65, and the last item
            // gives 93. An empty list never enters the loop, so there is no division by zero.
            monitor.setProgress(30 + 70 * i / workItemsSize)
        }

        // Groups are added in TreeMap key order; a group that received no logged work is left out.
        groups.entries.forEach { entry ->
            if (entry.value.loggedWork.size > 0) {
                data.addGroup(entry.value)
            }
        }
        return data
    }

    /**
     * Author login, name and avatar go through the anonymization service. The ring id falls back
     * to the author's entity id, and a missing estimate becomes 0.
     */
    private fun WorkItemWrapper.asLoggedWork() = LoggedWorkItem(
        workItem.xdId,
        workItem.description,
        workItem.duration,
        this.attachedIssue.getSpentTimeInMinutes(),
        this.attachedIssue.getEstimateInMinutes() ?: 0,
        this.attachedIssue.idReadable,
        this.attachedIssue.summary,
        userAnonymizationService.getLoginOrAnonymize(workItem.author),
        userAnonymizationService.getFullNameOrAnonymize(workItem.author),
        ringDataStore.getUserRingId(workItem.author) ?: workItem.author.xdId,
        userAnonymizationService.getAvatarUrlOrAnonymize(workItem.author),
        workItem.type?.name,
        workItem.date.asDateString()
    )

    private fun splitToGroups(
        workItems: List<WorkItemWrapper>,
        report: XdTimeReport,
        fields: List<IField>
    ): Pair<Map<String, List<String>>, Map<GroupMeta, LoggedWorkGroup>> {
        // TreeMap with no comparator orders keys by GroupMeta's own comparison, which fixes the
        // output order of groups.
        val groups = TreeMap<GroupMeta, LoggedWorkGroup>()
        val issues = HashMap<String, List<String>>()
        val owner = report.owner
        // One date grouping is created here and reused for every issue's field values.
        val dateGrouping = dateFieldService.createFutureDateGrouping()
        for (workItem in workItems) {
            val groupMeta = groupOf(report, workItem)
            groups.computeIfAbsent(groupMeta) { LoggedWorkGroup(it) }
            val attachedIssue = workItem.attachedIssue
            // Field values are computed only the first time an issue's readable id appears, even
            // if the issue has many work items.
            issues.computeIfAbsent(attachedIssue.idReadable) {
                fields.valuesOf(attachedIssue, owner, dateGrouping)
            }
        }
        return Pair(issues, groups)
    }

    private fun getSimpleFilteredWorkItems(
        report: XdTimeReport,
        securityCache: SecurityCache
    ): Sequence<XdIssueWorkItem> {
        // The range is resolved against the current time, and both ends are truncated to UTC
        // midnight before filtering.
        val range = report.range.getRange(System.currentTimeMillis())
        val from = range.from.toMidnightInUTC()
        val till = range.to.toMidnightInUTC()

        // The database query handles date and project; the security-cache check then runs in
        // memory on each resulting item.
        var workItems = XdIssueWorkItem.filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure(from, till)).let { itemQ ->
            val readableProjects = report.readableProjects.toList()
            // When the report lists no readable projects, the query is left without any project
            // restriction.
            if (readableProjects.isNotEmpty()) {
                val matchesProperty = TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure2x1
                val inEntitiesProperty = TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure2x2
                // Starting from None, each project adds one OR-ed equality, so two projects give
                // None or eq(p1) or eq(p2).
                var subQ = None as NodeBase
                for (project in readableProjects) {
                    subQ = subQ or inEntitiesProperty.eq(project)
                }
                itemQ.query(matchesProperty.matches(subQ))
            } else {
                itemQ
            }
        }.asSequence().filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure3(securityCache, report))

        // The author filter is applied only when at least one author is set.
        if (!report.authors.isEmpty()) {
            workItems = workItems.filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure4x1(report))
        }

        // Three different filters are chosen depending on whether work types are listed and
        // whether nullWorkType is set; with neither, no work-type filter applies.
        if (!report.workTypes.isEmpty()) {
            workItems = if (report.nullWorkType) workItems.filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x1(report))
            else workItems.filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x2(report))
        } else if (report.nullWorkType) {
            workItems = workItems.filter(TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x3)
        }

        return workItems
    }

    private fun getBubbledWorkItems(
        report: XdTimeReport,
        securityCache: SecurityCache
    ): Sequence<WorkItemWrapper> {
        // Collects the entity ids of issues matching the report. For EntityIterableBase they are
        // read from its source inside the current transaction, which throws if there is no
        // transaction.
        val issueIds = reportsService.issuesOf(report).entityIterable.let { issuesIterable ->
            if (issuesIterable is EntityIterableBase) {
                issuesIterable.source.toSet(persistentEntityStore.currentTransactionOrThrow)
            } else {
                issuesIterable.toSet(TimeReportDataCalculatorGetBubbledWorkItemsIssueIdsClosure1x1)
            }
        }

        val workItems = ArrayList<WorkItemWrapper>()
        for (workItem in getSimpleFilteredWorkItems(report, securityCache)) {
            // walk up the parents until an issue matching the report query is found
            var parentIssueCandidate: XdIssue? = workItem.issue
            // Climbs parent links: an item on a subtask whose parent matches the query is attached
            // to that parent. Reaching the top leaves null.
            while (parentIssueCandidate != null && !issueIds.contains(parentIssueCandidate.entityId)) {
                parentIssueCandidate = parentIssueCandidate.parent
            }
            // When no ancestor matches, continue runs before add, so the item is dropped from the
            // report.
            workItems.add(
                WorkItemWrapper(
                    workItem,
                    parentIssueCandidate ?: continue
                )
            )
        }
        // The items are already collected in a list; the sequence only wraps it for the caller.
        return workItems.asSequence()
    }
}
