/*
 * Serves the current user's initialized work item drafts as a REST collection at
 * users/me/draftWorkItems, oldest first by creation time.
 */
package jetbrains.youtrack.timetracking.gaprest

import javax.ws.rs.Path

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.gap.resource.toSequenceIfNeeded
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.persistence.XdWorkItemDraft

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList

import mu.KLogging

@Path("users/me/draftWorkItems")
class DraftWorkItemsResource : SequenceGetter<DraftWorkItem> {
    /**
     * Each draft is exposed as a single-value resource that can carry its own sub-resources.
     */
    override fun getElementResource(element: DraftWorkItem): Any = SingleValueWithSubResources(element)

    /**
     * Drafts that are not initialized, or were created by another user, are filtered out in the
     * query. The sorted result is loaded into a list and then each entity is wrapped as a
     * DraftWorkItem.
     */
    override fun getAll(): Sequence<DraftWorkItem> = XdWorkItemDraft.all()
            .filter { it.initialized eq true }
            .filter { it.creator eq xdLoggedInUser }
            .sortedBy(XdWorkItemDraft::created)
            .toList()
            .map { XodusDatabase.wrap(DraftWorkItem::class.java, it.entity) }
            .toSequenceIfNeeded()

    companion object : KLogging()
}
