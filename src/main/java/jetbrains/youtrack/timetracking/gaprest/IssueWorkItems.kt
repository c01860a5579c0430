/*
 * Exposes an issue time tracker's work items as a child collection in the REST layer, stored in
 * Xodus. For each parent tracker, getSubResourceForEntity builds a resource bound to that tracker.
 * A create request either takes the default path or, when it carries a draftId parameter, turns
 * the named draft into the new item. Reads require an accessible parent; changes also require an
 * enabled tracker and CREATE_WORK_ITEM permission in the issue's project.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException

import jetbrains.charisma.main.findById
import jetbrains.charisma.persistent.getXdLoggedInUser
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.gaprest.filters.getGapRequest

import kotlin.reflect.KMutableProperty1

import kotlinx.dnq.XdEntity

object IssueWorkItems : ChildEntitySequenceResourceFactory<IssueTimeTracker, IssueWorkItem>(IssueWorkItem::class.java) {
    override fun getSubResourceForEntity(parent: IssueTimeTracker, property: KMutableProperty1<IssueTimeTracker, Collection<IssueWorkItem>>, meta: MetaData<IssueTimeTracker, Collection<IssueWorkItem>>): Any {

        return object : XodusChildEntitySequenceResource<IssueTimeTracker, IssueWorkItem>(parent, property, meta, targetType) {

            override fun doCreate(entity: IssueWorkItem): IssueWorkItem {
                // When there is no current request or no draftId parameter, the draft path is
                // skipped and the default creation runs.
                val draftId = getGapRequest()?.getParameter("draftId")
                if (draftId != null) {
                    // Reports the given draft and fills the resulting work item from the submitted entity
                    val draft = findById(DraftWorkItem::class, draftId)
                            ?: throw LocalizedBadRequestException("Issue.no_draft_with_id", draftId)
                    // The reported item is unwrapped to its raw persistent entity so it can be
                    // wrapped again as the REST type.
                    val dbNewItem = (draft.xdEntity.report() as XdEntity).entity
                    return XodusDatabase.wrap(IssueWorkItem::class.java, dbNewItem).also {
                        it.updateFrom(entity)
                    }
                }
                return super.doCreate(entity)
            }

            override fun assertAccess() {
                // An inaccessible parent gives the same not-found response as a missing one.
                if (!parent.canAccess()) throw NotFoundException()
            }

            override fun assertUpdateAccess() {
                // Visibility is checked first, so a hidden parent yields 404 before either 403
                // check.
                if (!parent.canAccess()) throw NotFoundException()
                if (!parent.enabled) throw ForbiddenException()
                if (!getXdLoggedInUser().hasPermissionInProject(Permission.CREATE_WORK_ITEM, parent.xdEntity.project)) {
                    throw ForbiddenException()
                }
            }
        }
    }
}
