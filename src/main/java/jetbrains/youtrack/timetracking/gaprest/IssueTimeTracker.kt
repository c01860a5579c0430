/*
 * REST view of an issue's time tracking, backed by the XdIssue itself. enabled is read from the
 * project's time tracking settings on each access. workItems is a one-way link whose collection is
 * built per tracker over the issue, reaching the work items through their "issue" link, with
 * IssueWorkItems as the resource factory. Reading requires read access to the issue.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings

/**
 * The time tracking of an issue: whether its project tracks time, and the work items spent on
 * it. It is a view over the issue itself.
 */
@RestPublic
open class IssueTimeTracker : DatabaseEntity() {
    override val xdEntity: XdIssue by entityDelegate()

    /**
     * Read-only here; turning tracking on or off goes through the project's settings.
     */
    open val enabled: Boolean by readOnlyDelegate { xdEntity.project.getTimeTrackingSettings().enabled }

    var workItems: Collection<IssueWorkItem> by delegate {
        // The tracker's entity is wrapped again as an Issue for the collection, and the cast of
        // IssueWorkItems to the resource factory type is unchecked.
        OneWayDelegateImpl({ tracker: IssueTimeTracker, name: String, type: Class<out IssueWorkItem> ->
            TimeTrackerIssueWorkItems(XodusDatabase.wrap(Issue::class.java, tracker.entity), name, "issue", type)
        }, IssueWorkItem::class.java, LinkMetaData(factory = IssueWorkItems as ResourceFactory<IssueTimeTracker, MutableCollection<IssueWorkItem>?>))
    }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)
}
