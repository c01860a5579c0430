/*
 * Turns transaction changes on XdVcsChange entities into issue history events. Removals are
 * handled here: a RemovedEntityData is built from the snapshot copy of the entity and added to the
 * transaction's event data. All other changes go to the base handler, which works with the
 * lifecycle predicates, the ignored property and link sets, and the issue returned as the event
 * container. The fetched timestamp written at creation is the same field VcsChangeEventSource
 * filters and sorts by.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.integration.persistence.vcs.XdAbstractVcsItem
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.persistent.XdUndefinedUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class VcsChangeHandler : AbstractIssueChangeHandler<XdVcsChange>() {

    override fun isNew(target: XdVcsChange) = target.isNew

    /**
     * Alive is defined purely as not removed.
     */
    override fun isAlive(target: XdVcsChange) = !isDeleted(target)

    override fun isDeleted(target: XdVcsChange) = target.isRemoved

    /**
     * Changes attached to draft issues are ignored.
     */
    override fun isIgnored(target: XdVcsChange) = target.issue.isDraft

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    /**
     * The creation time is stored in fetched, and createdBy is not written anywhere.
     */
    override fun setCreationTime(target: XdVcsChange, createdBy: XdUser, created: Long) {
        target.fetched = created
    }

    override val targetEntityType: String get() = XdVcsChange.entityType

    override fun getEventContainer(target: XdVcsChange): XdEntity? = target.issue

    /**
     * An event with an undefined author throws only in strictMode; otherwise the event is kept
     * unchanged.
     */
    override fun onUndefinedAuthorEvent(event: XdAbstractEvent) {
        if (strictMode) {
            throw RuntimeException("Created $targetEntityType event ${event.getEventDebugInfo()} with undefined author")
        }
    }

    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?) {
        // The removal check comes first so that a removed entity reaches neither the snapshot
        // logic twice nor the base handler.
        if (change.changesTracker.isRemoved(change.transientEntity)) {
            val vcsChange = change.snapshotEntity.toXd<XdVcsChange>()
            // A change with no user falls back to the id of XdUndefinedUser, so the removed-event
            // record always carries an author id.
            with(data) {
                addRemovedEvent(
                        RemovedEntityData(
                                XdVcsChange,
                                vcsChange.entityId,
                                vcsChange.issue.entityId,
                                vcsChange.created,
                                vcsChange.user?.entityId ?: XdUndefinedUser.get().entityId
                        )
                )
            }
            // Returning here keeps removals out of super.handle.
            return
        }
        super.handle(change, data, marker)
    }

    companion object {
        /**
         * Property names whose changes produce no event; the text property's name is resolved with
         * getDBName instead of being written as a literal.
         */
        private val IGNORED_PROPERTIES = setOf("userName",
                "noUserReason",
                "noHubUserReason",
                "date",
                "branch",
                "files",
                XdAbstractVcsItem::text.getDBName(),
                "version",
                "commandExecutionInfos",
                "id",
                "fetched")
        /**
         * Link names whose changes produce no event.
         */
        private val IGNORED_LINKS = setOf("user",
                "issue",
                "processors",
                "processor")
    }
}
