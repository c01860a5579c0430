/*
 * Gathers integer usage statistics about time tracking in one transaction and returns them as a
 * map from statistic name to value. The values come from the global work time settings, from the
 * time tracking settings of projects that are not deleted, from the work item types and from all
 * issue work items. Every query runs inside the transactional block, and only the finished list
 * leaves it as a map.
 */
package jetbrains.youtrack.timetracking.statistics

import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.workTimeSettings

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

import org.springframework.stereotype.Service

@Service
class TimeTrackingStatisticsProvider : StatisticsCommonParamsProvider {
    override fun getIntParams(): Map<String, Int> {
        // The capacity of 10 is only a starting size: eleven entries are added below, and the list
        // grows to hold them.
        val values = ArrayList<Pair<String, Int>>(10)

        transactional {
            val wts = workTimeSettings
            values.add("ytsa-WorkDays" to wts.daysAWeek)
            values.add("ytsa-MinutesPerDay" to wts.minutesADay)

            // mapDistinct yields each settings entity once, so several live projects that share
            // one settings entity add only one to the enabled or disabled count.
            val activeTts = XdProject.query(XdProject::isDeleted ne true).mapDistinct(XdProject::timeTrackingSettings)
            values.add("ytsa-ProjectsWithTimeTrackingEnabled" to activeTts.query(XdTimeTrackingSettings::enabled eq true).size())
            values.add("ytsa-ProjectsWithTimeTrackingDisabled" to activeTts.query(XdTimeTrackingSettings::enabled ne true).size())

            val defaultNames = XdWorkItemType.getDefaultTypeNames()
            var customWorkTypes = 0
            var defaultWorkTypes = 0
            // Each type falls into exactly one bucket by whether its name is a default type name,
            // so the two counts add up to the total number of types.
            XdWorkItemType.all().asSequence().forEach { workItemType ->
                if (defaultNames.contains(workItemType.name)) {
                    defaultWorkTypes++
                } else {
                    customWorkTypes++
                }
            }
            values.add("ytsa-DefaultWorkItemTypesCount" to defaultWorkTypes)
            values.add("ytsa-CustomWorkItemTypesCount" to customWorkTypes)

            values.add("ytsa-WorkItemsCount" to XdIssueWorkItem.all().size())
            // The null and non-null type queries split every work item between them, so these two
            // counts add up to ytsa-WorkItemsCount; the description counts below split the items
            // the same way.
            values.add("ytsa-WorkItemsWithTypeCount" to XdIssueWorkItem.query(XdIssueWorkItem::type ne null).size())
            values.add("ytsa-WorkItemsWithNoTypeCount" to XdIssueWorkItem.query(XdIssueWorkItem::type eq null).size())

            values.add("ytsa-WorkItemsWithDescription" to XdIssueWorkItem.query(XdIssueWorkItem::description ne null).size())
            values.add("ytsa-WorkItemsWithoutDescription" to XdIssueWorkItem.query(XdIssueWorkItem::description eq null).size())
        }
        // All keys added above are distinct, so toMap loses no entry.
        return values.toMap()
    }
}
