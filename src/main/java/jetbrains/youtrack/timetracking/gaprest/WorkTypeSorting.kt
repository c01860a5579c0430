/*
 * Exposes a work-type sorting setting through the REST layer as a database-backed entity with a
 * descending flag and a link to a sort property. An update copies the flag and the link from an
 * incoming entity after the base update runs. Reading needs the READ_WORK_ITEM permission and
 * changing it needs ADMIN_UPDATE_APP.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.timetracking.persistence.XdWorkTypeSorting

@Suppress("LeakingThis")
@RestInternal
open class WorkTypeSorting : DatabaseEntity() {
    override val xdEntity by entityDelegate<XdWorkTypeSorting>()
    var desc by boolean()
    var property by directed<WorkTypeSortingProperty>()

    /**
     * Base fields are applied first; desc is copied as a plain value while property goes through
     * applyLink because it points to another entity.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, WorkTypeSorting::desc)
        applyLink(that, WorkTypeSorting::property)
    }

    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.READ_WORK_ITEM)
    }

    /**
     * Read and write are checked separately, so a user who can see work items may still be refused
     * edits.
     */
    override fun canUpdate(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
