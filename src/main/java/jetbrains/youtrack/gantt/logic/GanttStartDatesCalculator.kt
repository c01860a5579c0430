/*
 * Base class for computing start dates of Gantt chart members, leaving the scheduling order to
 * subclasses. doCollectMembers wraps each stored member once, links children to parents, resolves
 * dependency links into effective dependencies between leaf tasks, and records the reverse
 * dependant sets and optional counts. It returns members depth-first, with each child's time
 * tracking rolled into its parent. Subclasses clear start dates, then place members with schedule,
 * tracking finishes in the queue from createFinishQueue and readiness from
 * getLinksCountAndUnblockedMembers. calculateCriticalPaths consumes dependentCount, so it must run
 * after the counts are collected.
 */
package jetbrains.youtrack.gantt.logic

import java.util.PriorityQueue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.persistent.duration.GanttDurationLogic
import jetbrains.youtrack.gantt.persistent.parent
import jetbrains.youtrack.gantt.rest.task.GanttMember
import jetbrains.youtrack.gantt.rest.task.MemberTimeTracking
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.timetracking.workTimeSettings
import kotlinx.dnq.query.asSequence
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

abstract class GanttStartDatesCalculator(protected val gantt: XdGantt) {

    protected val dayStart = gantt.dayStartTime
    /**
     * Both bounds are milliseconds of the day, since schedule compares them with millisOfDay; e.g.
     * a 9:00 start (32,400,000) and 480 minutes give 61,200,000, which is 17:00.
     */
    protected val dayEnd = dayStart + workTimeSettings.minutesADay * 60000

    abstract fun calculate()


    abstract fun collectMembers(): Collection<GanttMember>

    protected fun clearStartDates() {
        // Resetting every member matters because scheduleParent only fills parents whose start
        // date is still null.
        gantt.members.asSequence().forEach { it.startDate = null }
    }

    /**
     * dependantIssues receives reverse edges (dependency to the leaves waiting on it);
     * dependentCount is filled only when a map is passed.
     */
    protected open fun doCollectMembers(
        dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>>,
        dependentCount: HashMap<GanttMember, Int>?
    ): Collection<GanttMember> {
        val issue2member = hashMapOf<XdIssue, GanttMember>()
        val durationLogic = gantt.durationLogic
        val children = hashMapOf<GanttMember, MutableList<GanttMember>>()
        // putMember also wraps each member's parent chain, so every parent is in issue2member
        // before dependencies are resolved.
        gantt.members.asSequence().forEach { putMember(gantt, issue2member, children, it, durationLogic) }

        issue2member.values.forEach { member ->
            calculateDependencies(member, gantt, issue2member, dependentCount, dependantIssues, children)
        }

        return sortByParentAndStartDateAndCalculateParentTimeTracking(issue2member.values, children)
    }

    private fun sortByParentAndStartDateAndCalculateParentTimeTracking(
        members: Collection<GanttMember>,
        children: Map<GanttMember, List<GanttMember>>
    ): Collection<GanttMember> {
        val result = ArrayList<GanttMember>(members.size)
        // Only roots start the walk; addMember recurses, so each member appears once, after its
        // parent.
        members.filter { it._parent == null }.sortedWith(GanttStartDatesCalculatorSortByParentAndStartDateAndCalculateParentTimeTrackingInlinedSortedByClosure()).forEach { addMember(it, children, result) }
        return result
    }

    private fun addMember(member: GanttMember, children: Map<GanttMember, List<GanttMember>>, target: MutableList<GanttMember>) {
        target.add(member)
        val parentTT = member.timeTracking
        // A child is added to its parent's time tracking after its own recursion, so its subtree
        // is already rolled into it (post-order).
        children[member]?.sortedWith(GanttStartDatesCalculatorAddMemberInlinedSortedByClosure())?.forEach {
            addMember(it, children, target)
            parentTT.addSubtask(it.xdEntity.issue.isResolved, it.timeTracking)
        }
    }

    private fun calculateDependencies(
        member: GanttMember,
        xdGantt: XdGantt,
        issue2member: HashMap<XdIssue, GanttMember>,
        dependentCount: HashMap<GanttMember, Int>?,
        dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>>,
        children: Map<GanttMember, List<GanttMember>>,
        childIssuesCache: HashMap<GanttMember, Set<GanttMember>> = hashMapOf()
    ) {
        // already calculated
        if (member.effectiveDependsOn != null) return

        val issue = member.xdEntity.issue
        // Linked issues that are not members of this chart are dropped by the issue2member lookup.
        member._dependsOn = xdGantt.dependencyLink
            ?.getLinkedIssues(issue, xdGantt.dependencyLinkOutward)
            ?.asIterable()
            ?.mapNotNull { issue2member[it] }
            ?: emptyList()

        val parent = member._parent
        // A dependency on a parent is replaced by all its leaf descendants; e.g. depending on P
        // with children C1 and C2 yields {C1, C2}.
        val effectiveLinks = member.dependsOn.fold(HashSet<GanttMember>()) { acc, linked ->
            acc.apply { addAll(linked.toEffectiveDependencies(children, childIssuesCache)) }
        }

        if (parent != null) {
            // The parent is resolved first so its effective dependencies exist; the early return
            // above stops repeated work when siblings share a parent.
            calculateDependencies(parent, xdGantt, issue2member, dependentCount, dependantIssues, children, childIssuesCache)
            effectiveLinks += parent.effectiveDependsOn ?: emptyList()
        }

        member.effectiveDependsOn = effectiveLinks.toList()

        // Only leaf members are recorded as dependants, and a count grows only when the member is
        // new to the set, so duplicates are not counted twice.
        if (!member.isParent) {
            member.effectiveDependsOn?.forEach { group ->
                val dependent = dependantIssues.getOrPut(group) { hashSetOf() }
                val newElement = dependent.add(member)
                if (newElement && dependentCount != null) {
                    dependentCount[group] = (dependentCount[group] ?: 0) + 1
                }
            }
        }
    }

    private fun GanttMember.toEffectiveDependencies(
        children: Map<GanttMember, List<GanttMember>>,
        childIssuesCache: HashMap<GanttMember, Set<GanttMember>>
    ): Collection<GanttMember> {
        return when {
            !isParent -> listOf(this)
            else -> childIssuesCache.getOrPut(this) {
                // A member marked as parent always has a children entry, since putMember sets the
                // flag and adds the child in the same step.
                children[this]!!
                    .flatMap { it.toEffectiveDependencies(children, childIssuesCache) }
                    .toSet()
            }
        }
    }

    private fun putMember(
        gantt: XdGantt,
        issue2member: HashMap<XdIssue, GanttMember>,
        children: MutableMap<GanttMember, MutableList<GanttMember>>,
        member: XdGanttMember,
        durationLogic: GanttDurationLogic
    ): GanttMember =
        issue2member.getOrPut(member.issue) {
            // getOrPut ensures an issue is wrapped once even when it is reached again as another
            // member's parent.
            XodusDatabase.wrap(GanttMember::class.java, member.entity).also { entity ->
                entity._isParent = false

                val d = durationLogic.getDuration(member)
                val st = member.getSpentTimeLogic()?.getDuration(member)
                val sd = entity.xdEntity.startDate?.withZone(DateTimeZone.UTC)
                // Both end dates are null when the member has no start date; the estimated end
                // uses the duration alone.
                entity.timeTracking = MemberTimeTracking(
                        actualEndDate = sd?.let { gantt.plus(it, max(d, st)) },
                        estimatedEndDate = sd?.let { gantt.plus(it, d) },
                        estimation = d,
                        spentTime = st
                )

                val parentMember = member.parent
                if (parentMember != null) {
                    val parent = putMember(gantt, issue2member, children, parentMember, durationLogic)

                    /* members which have children are no more issues themselves */
                    if (parent._isParent == false) {
                        parent._isParent = true
                        val parentSd = parent.xdEntity.startDate?.withZone(DateTimeZone.UTC)
                        parent.timeTracking = MemberTimeTracking(
                                actualEndDate = parentSd,
                                estimatedEndDate = parentSd,
                                estimation = null,
                                spentTime = null
                        )
                    }

                    children
                            .getOrPut(parent) { ArrayList() }
                            .add(entity)

                    entity._parent = parent
                }
            }
        }

    protected fun schedule(
        member: GanttMember,
        currentDate: DateTime,
        durationLogic: GanttDurationLogic,
        finishQueue: PriorityQueue<GanttMember>
    ) {
        val reservation = max(member.timeTracking.estimation, member.timeTracking.spentTime)

        // A task that would start exactly at day end moves to the next work day's start, unless
        // its reservation is zero, which stays at day end.
        val cd = if (currentDate.millisOfDay == dayEnd && reservation != null && reservation.toStandardDuration().millis != 0L) {
            moveToNextWorkDay(currentDate.withMillisOfDay(dayStart))
        } else currentDate

        member.startDate = cd.millis
        member.timeTracking.actualEndDate = gantt.plus(cd, reservation)

        // The finish queue orders members by actualEndDate, earliest first, so callers can release
        // dependants in finishing order.
        finishQueue.add(member)
        scheduleParent(member)
    }

    /**
     * Start dates climb the ancestors until one is already set, so a parent takes the start of its
     * first scheduled child.
     */
    protected fun scheduleParent(member: GanttMember) {
        member._parent?.let {
            if (it.startDate == null) {
                it.startDate = member.startDate
                scheduleParent(it)
            }
        }
    }

    protected fun createFinishQueue(): PriorityQueue<GanttMember> {
        return PriorityQueue { o1, o2 -> o1.actualEndDate!!.compareTo(o2.actualEndDate!!) }
    }

    /**
     * Members without effective dependencies can start at once; the others get their number of
     * unfinished dependencies to count down.
     */
    protected fun getLinksCountAndUnblockedMembers(members: Collection<GanttMember>): Pair<HashMap<GanttMember, Int>, List<GanttMember>> {
        val linksCount = hashMapOf<GanttMember, Int>()
        val unblockedMembers = arrayListOf<GanttMember>()

        members.forEach {
            val count = it.effectiveDependsOn?.size ?: 0
            if (count == 0) {
                unblockedMembers += it
            } else {
                linksCount[it] = count
            }
        }

        return Pair(linksCount, unblockedMembers)
    }

    /**
     * Parents get length 0 and are left out; leaves are sorted from those nobody depends on toward
     * their dependencies, decrementing dependentCount to zero.
     */
    protected fun calculateCriticalPaths(
        members: Collection<GanttMember>,
        dependentCount: HashMap<GanttMember, Int>,
        dependantIssues: HashMap<GanttMember, MutableSet<GanttMember>>
    ) {
        val nodesWithNoDependencies = hashSetOf<GanttMember>()
        val parents = arrayListOf<GanttMember>()
        members.forEach {
            if (it.isParent) {
                it.criticalPathLength = 0
                parents += it
            } else {
                val memberCount = dependentCount[it]
                if (memberCount == null || memberCount == 0) {
                    nodesWithNoDependencies.add(it)
                }
            }
        }

        val topSortResult = ArrayList<GanttMember>(members.size)

        while (nodesWithNoDependencies.isNotEmpty()) {
            val node = nodesWithNoDependencies.first()
            nodesWithNoDependencies.remove(node)
            topSortResult += node

            node.effectiveDependsOn?.let {
                it.forEach {
                    val newCount = dependentCount[it]!! - 1
                    dependentCount[it] = newCount
                    if (newCount == 0) {
                        nodesWithNoDependencies.add(it)
                    }
                }
            }
        }

        topSortResult.forEach {
            // Dependants come earlier in the order, so their lengths are final; e.g. B(2) with
            // dependants A(3) and C(5) gets C as next and length 7.
            val prevInPath = dependantIssues[it]?.maxByOrNull { it.criticalPathLength }
            it.nextCriticalMember = prevInPath
            it.criticalPathLength = (prevInPath?.criticalPathLength ?: 0) + (it.estimation ?: 0)
        }
    }

    /**
     * The chart start, taken in UTC, is passed with the working-day bounds to
     * nextSuitableTimestamp.
     */
    protected val actualStart
        get() = nextSuitableTimestamp(dayStart, dayEnd, gantt.startDate.withZone(DateTimeZone.UTC))
}
