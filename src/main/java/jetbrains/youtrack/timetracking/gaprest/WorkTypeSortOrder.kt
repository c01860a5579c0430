/*
 * Orders work item types by their stored ordinal and plugs them into the generic ordinal-based
 * reordering base class. The ordered set is every XdWorkItemType with no scoping key. The leading
 * and moved REST entities are resolved to database entities through find and xdEntity. Reading
 * requires READ_WORK_ITEM, and reordering requires UPDATE_PROJECT.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistent.sortOrder.OrdinalBasedEntityInDatabaseOrder
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy

@RestInternal
open class WorkTypeSortOrder : OrdinalBasedEntityInDatabaseOrder<WorkItemType, XdWorkItemType>() {
    override val leading: WorkItemType?
        get() = super.leading

    override val moved: WorkItemType?
        get() = super.moved

    override val sortedElementsCount: Int
        get() = XdWorkItemType.all().size()

    override val sortedElements: XdQuery<XdWorkItemType>
        get() = XdWorkItemType.all().sortedBy(XdWorkItemType::ordinal)

    /**
     * Left empty, so a reset request leaves the stored ordinals unchanged.
     */
    override fun resetOrder() {
    }

    /**
     * A null key means no owner scopes the order; it spans all work item types.
     */
    override val key: XdEntity?
        get() = null

    override fun unwrapLeading() = leading?.xdEntity
    /**
     * Unlike leading, moved is required; the non-null assertion throws if it is absent.
     */
    override fun unwrapMoved() = moved!!.xdEntity

    override fun findLeading(entity: WorkItemType?) = entity?.find()
    override fun findMoved(entity: WorkItemType) = entity.find()

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.READ_WORK_ITEM)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT)
}
