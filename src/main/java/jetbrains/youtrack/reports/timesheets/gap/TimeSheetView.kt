/*
 * Exposes a stored time sheet as a REST resource whose properties are delegates backed by the
 * persistent XdTimeSheet. Reads go through these delegates, while writes arrive through
 * updateFrom, which copies fields from an incoming entity onto this view one at a time. Ownership
 * drives both access and updates: an ownerless view is visible to everyone, an owned view only to
 * its owner, and a new view gets the logged-in user as owner before any field is applied.
 */
package jetbrains.youtrack.reports.timesheets.gap

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.reports.impl.time.gap.TimeReportsGrouping
import jetbrains.youtrack.reports.timesheets.persistence.XdTimeSheet
import jetbrains.youtrack.timetracking.gaprest.WorkItemType

open class TimeSheetView : DatabaseEntity() {

    /**
     * Persistent record that every delegated property below reads from and writes to.
     */
    override val xdEntity: XdTimeSheet by entityDelegate()

    open var name by string()

    open var projects: Collection<Project> by directed_many(Project::class.java)

    open var query by string()

    var isIssueView by boolean()

    var owner: User? by directed(User::class.java)

    // views without an owner are predefined ones
    val type by readOnlyDelegate { if (owner == null) TimeSheetType.PREDEFINED else TimeSheetType.USER }

    var ordinal by integer()

    var authors: Collection<User> by directed_many(User::class.java)

    var workTypes: Collection<WorkItemType> by directed_many(WorkItemType::class.java)

    var nullWorkType by boolean()

    var grouping: TimeReportsGrouping? by nullableDelegate(TimeSheetViewGroupingClosure2)

    /**
     * Reads the owner from the persistent record and compares it with the logged-in user's
     * persistent record.
     */
    open override fun canAccess(): Boolean {
        val owner = xdEntity.owner
        return owner == null || owner == xdLoggedInUser
    }

    override fun updateFrom(that: Entity) {
        val newXd = entity.isNew
        // The owner must be assigned here, before the null check below, because a freshly created
        // entity has no owner yet.
        if (newXd) {
            // a newly created view belongs to the current user
            owner = XodusDatabase.wrap(User::class.java, loggedInUser)
        }

        // An existing view with no owner is rejected with BadRequestException, so predefined views
        // cannot be edited through this method.
        val xdOwner = xdEntity.owner ?: throw BadRequestException()

        apply(that, TimeSheetView::name)
        apply(that, TimeSheetView::query)
        // Each submitted project is looked up with findSecured and must pass canAccess; any single
        // inaccessible project raises ForbiddenException.
        applyCollection(that, TimeSheetView::projects) {
            it.projects.map { pr ->
                pr.findSecured().also { project ->
                    if (!project.canAccess()) throw ForbiddenException()
                }
            }
        }
        apply(that, TimeSheetView::grouping)
        apply(that, TimeSheetView::isIssueView)
        apply(that, TimeSheetViewUpdateFromClosure7)
        applyCollection(that, TimeSheetViewUpdateFromClosure8, TimeSheetViewUpdateFromClosure9)
        // Unlike projects, work types are only looked up with find and get no per-item canAccess
        // check.
        applyCollection(that, TimeSheetView::workTypes) { it.workTypes.map { workType -> workType.find() } }
    }

    companion object {
        const val GROUP_BY = "groupBy"
        const val GROUP_BY_PRESENTATION = "groupByPresentation"
        const val ANOTHER_GROUP_BY = "anotherGroupBy"
    }
}
