/*
 * Exposes a stored XdWorkItemType over REST with its name, autoAttached flag, ordinal and the
 * project settings that use it, the last two marked RestInternal. Reading requires READ_WORK_ITEM
 * and updating requires ADMIN_UPDATE_APP, both checked against the logged-in user.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.bidir_many_many
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

@RestPublic
open class WorkItemType : DatabaseEntity() {

    override val xdEntity: XdWorkItemType by entityDelegate()

    var name: String? by string()

    var autoAttached: Boolean by boolean()

    @RestInternal
    var ordinal: Int by integer()

    /**
     * A bidirectional many-to-many link to the project time tracking settings that list this type,
     * reached through WorkItemTypeUsagesClosure2.
     */
    @RestInternal
    val usages: Collection<ProjectTimeTrackingSettings> by bidir_many_many(ProjectTimeTrackingSettings::class.java, WorkItemTypeUsagesClosure2)

    /**
     * Copies fields from the incoming entity by applying three closures one after another.
     */
    override fun updateFrom(that: Entity) {
        apply(this, that, WorkItemTypeUpdateFromClosure)
        apply(this, that, WorkItemTypeUpdateFromClosure2)
        apply(this, that, WorkItemTypeUpdateFromClosure3)
    }

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.READ_WORK_ITEM)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
