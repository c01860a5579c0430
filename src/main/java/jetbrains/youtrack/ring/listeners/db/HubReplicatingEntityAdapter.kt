package jetbrains.youtrack.ring.listeners.db

import jetbrains.charisma.persistent.multinode.isPrimary
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.maintenance.hubReadOnlyManager
import jetbrains.youtrack.ring.ringAuditLog
import kotlinx.dnq.XdEntity
import kotlinx.dnq.listener.XdEntityListener

/**
 * Base [XdEntityListener] that hooks Ring synchronization into entity lifecycle events. Subclasses override the callbacks they need and [areChangesInterestingForHub]
 * decides whether an update should propagate – by default everything does.
 */
abstract class HubReplicatingEntityAdapter<T : XdEntity> : XdEntityListener<T> {
    override fun addedSync(added: T) {
        if (replicationEnabled) {
            // The audit activity wraps the hook, so everything the hook sends to Hub is logged
            // under this entity type.
            ringAuditLog.withActivity("Entity listener: ${added.entity.type} created") {
                added(added)
            }
        }
    }

    /**
     * If areChangesInterestingForHub returns false, the change is not sent to Hub and is not
     * audited.
     */
    override fun updatedSync(old: T, current: T) {
        if (replicationEnabled && areChangesInterestingForHub(old, current)) {
            ringAuditLog.withActivity("Entity listener: ${old.entity.type} updated") {
                updated(old, current)
            }
        }
    }

    override fun removedSync(removed: T) {
        if (replicationEnabled) {
            ringAuditLog.withActivity("Entity listener: ${removed.entity.type} removed") {
                removed(removed)
            }
        }
    }

    /** Rejects the removal while Hub is read-only. */
    override fun removedSyncBeforeConstraints(removed: T) {
        if (replicationEnabled) {
            hubReadOnlyManager.assertIsNotReadOnly()
        }
    }

    /**
     * This uses the same interest filter as updatedSync, so an update that is not replicated is
     * also never blocked by read-only mode.
     */
    override fun updatedSyncBeforeConstraints(old: T, current: T) {
        if (replicationEnabled && areChangesInterestingForHub(old, current)) {
            hubReadOnlyManager.assertIsNotReadOnly()
        }
    }

    /**
     * These checks run before constraints, so a read-only Hub rejects the change before it is
     * applied locally.
     */
    override fun addedSyncBeforeConstraints(added: T) {
        if (replicationEnabled) {
            hubReadOnlyManager.assertIsNotReadOnly()
        }
    }

    /**
     * The ordering of ApplicationState is relied on here, so every state at or after
     * HUB_INTEGRATION_STARTED counts as started.
     */
    private val hubIntegrationStarted: Boolean get() = applicationStateHolder.get() >= ApplicationState.HUB_INTEGRATION_STARTED
    /**
     * Replication runs only when all four hold: notifications are not suspended for this thread,
     * Ring is enabled, this node is primary, and Hub integration has started. If any one is false,
     * every callback below does nothing.
     */
    private val replicationEnabled: Boolean
        get() = !HubReplicatingMarker.areRingNotificationsForThreadSuspended() &&
                ringConfig.isEnabled && isPrimary() &&
                hubIntegrationStarted

    /** Hook invoked when a [T] instance is added. */
    open fun added(added: T) {}

    /** Hook invoked when a [T] changes. Subclasses can compare [old] and [current] to decide what to transmit to Hub. */
    open fun updated(old: T, current: T) {}

    /** Hook invoked when a [T] is removed. */
    open fun removed(removed: T) {}

    /**
     * Allows [HubReplicatingEntityAdapter] subclasses tell apart whether changes made to properties of [T] are interesting for Ring synchronization.
     *
     * @return if [current] has meaningful modifications, compared to [old]
     */
    open fun areChangesInterestingForHub(old: T, current: T) = true
}
