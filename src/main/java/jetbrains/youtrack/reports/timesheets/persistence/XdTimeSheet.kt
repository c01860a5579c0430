/*
 * Stores a saved timesheet report definition, with its owner, query, name, project, author and
 * work-type filters and grouping choices, as properties and links of one entity. The companion's
 * `new` clones an existing sheet for another owner by copying its raw properties and links. Before
 * each flush, a sheet with no projects deletes itself. `asTimeSheet` wraps the sheet as a
 * `TimeSheet` view over a time range, where an optional grouping replaces the stored grouping.
 */
package jetbrains.youtrack.reports.timesheets.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import jetbrains.youtrack.reports.timesheets.TimeSheet
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1_N
import kotlinx.dnq.xdStringProp

class XdTimeSheet(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdTimeSheet>("Timesheet", LegacyStoreContainer) {
        /**
         * `init` runs last, after the copy and the owner change, so it can override any copied
         * value; the created entity is not returned.
         */
        fun new(existing: XdTimeSheet, owner: XdUser, init: (XdTimeSheet) -> Unit = {}) {
            new {
                // copy all non-null properties and links of the existing sheet, then set the new owner
                for (property in existing.entity.propertyNames) {
                    // `continue` skips properties whose value reads as null, so they stay unset on
                    // the copy.
                    entity.setProperty(property, existing.entity.getProperty(property) ?: continue)
                }

                for (link in existing.entity.linkNames) {
                    for (linkedEntity in existing.entity.getLinks(link)) {
                        // The copy links to the same target entities as the source sheet; the
                        // targets themselves are not duplicated.
                        entity.addLink(link, linkedEntity)
                    }
                }

                // This runs after the link loop, so it replaces any owner link copied from the
                // source sheet with the new owner.
                entity.setLink(XdTimeSheet::owner.getDBName(), owner.entity)
                init(this)
            }
        }
    }

    /**
     * True if any one of the three grouping fields is set.
     */
    val hasGrouping: Boolean get() = groupBy != null || groupByPresentation != null || anotherGroupBy != null

    /**
     * CASCADE: deleting the owning user also deletes the sheet.
     */
    val owner by xdLink0_1(XdUser, "owner", onTargetDelete = OnDeletePolicy.CASCADE)

    var query by xdStringProp()
    var name by xdStringProp()
    var isIssueView by xdBooleanProp()

    var ordinal by xdIntProp()

    /**
     * CLEAR unlinks a deleted project, which can leave no projects; `beforeFlush` then deletes the
     * sheet.
     */
    val projects by xdLink1_N(XdProject, onTargetDelete = OnDeletePolicy.CLEAR)

    val authors by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)
    val authorGroups by xdLink0_N(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)

    var groupBy by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var groupByPresentation by xdStringProp()
    var anotherGroupBy by xdLink0_1(XdTimeReportGroupType)

    val workTypes by xdLink0_N(XdWorkItemType, onTargetDelete = OnDeletePolicy.CLEAR)
    val nullWorkType by xdBooleanProp()

    /**
     * Deleting here keeps every stored sheet linked to at least one project.
     */
    override fun beforeFlush() {
        if (projects.isEmpty) {
            delete()
        }
    }

    fun asTimeSheet(from: Long, to: Long, grouping: TimeSheetGrouping? = null): TimeSheet =
            object : TimeSheet {
                // A sheet with no owner reports the logged-in user as its owner.
                override val owner get() = this@XdTimeSheet.owner ?: xdLoggedInUser
                override val query get() = this@XdTimeSheet.query
                override val projects: XdQuery<XdProject> get() = this@XdTimeSheet.projects
                override val authors: XdQuery<XdUser> get() = this@XdTimeSheet.authors
                // The view reports the author groups stored on the sheet.
                override val authorGroups: XdQuery<XdUserGroup> get() = this@XdTimeSheet.authorGroups
                // A non-null grouping replaces all three grouping fields together, so a grouping
                // whose `groupBy` is null gives null even when the sheet stores one.
                override val groupBy get() = if (grouping != null) grouping.groupBy else this@XdTimeSheet.groupBy
                override val groupByPresentation get() = if (grouping != null) grouping.groupByPresentation else this@XdTimeSheet.groupByPresentation
                override val nullWorkType get() = this@XdTimeSheet.nullWorkType
                override val workTypes: XdQuery<XdWorkItemType> get() = this@XdTimeSheet.workTypes
                // Builds a new `RangeDatePeriod` from `from` and `to` on each read.
                override val period: DatePeriod get() = RangeDatePeriod(from, to)
                override val anotherGroupBy get() = if (grouping != null) grouping.anotherGroupBy else this@XdTimeSheet.anotherGroupBy
            }
}
