/*
 * Receives Hub added, removed and updated events, counts each one and hands its handling to the
 * remote sync service as a queued task instead of running it on the caller's thread. Each task
 * runs inside a guarded scope. It skips all work when the environment is readonly, suspends Ring
 * notifications for the thread, and marks the thread as applying a system event. It then runs as
 * the Hub sync user, calls the subclass hook and flushes on success. Removed and updated events
 * also turn business rules off for the thread unless they are already off. Subclasses override
 * only the hooks they need, and the others just trace that the event was ignored.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.charisma.persistent.isReadonly
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.exodus.ExodusException
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.api.Listener
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.failedHubEventsCounter
import jetbrains.youtrack.ring.hubEventSyncUser
import jetbrains.youtrack.ring.ignoredHubEventsCounter
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.processedHubEventsCounter
import jetbrains.youtrack.ring.receivedHubEventsCounter
import jetbrains.youtrack.ring.remoteApiSyncService
import mu.KLogging

/**
 * When callOnOwnActions is false, events whose author equals this service's own id are counted as
 * ignored and not handled.
 */
abstract class FilteringHubEventListener<T : IdItem>(private val callOnOwnActions: Boolean) : Listener<T> {
    companion object : KLogging()

    override fun added(event: Event) {
        receivedHubEventsCounter.incrementAndGet()
        /**
         * The received counter is bumped on the calling thread before the work is queued, so it
         * counts an event even if processing is later skipped or fails.
         */
        remoteApiSyncService.addEvent {
            // Added events call wrap directly, so business rules stay active for them, unlike
            // removed and updated events.
            wrap({ handleAdded(event) }, event)
        }
    }

    override fun removed(event: Event) {
        receivedHubEventsCounter.incrementAndGet()
        remoteApiSyncService.addEvent {
            wrapSuppressBusinessRules({ handleRemoved(event) }, event)
        }
    }

    override fun updated(event: Event) {
        receivedHubEventsCounter.incrementAndGet()
        remoteApiSyncService.addEvent {
            wrapSuppressBusinessRules({ handleUpdated(event) }, event)
        }
    }

    private fun wrap(closure: () -> Unit, event: Event) {
        try {
            // A readonly environment returns early without touching the ignored, failed or
            // processed counters.
            val isReadonly = isReadonly()
            if (isReadonly) {
                logger.trace("Ignoring Ring event about ${event.targetType}. Environment is readonly.")
                return
            }
            // Both markers are undone by the outer finally, even if setting the principal or
            // running the handler throws.
            HubReplicatingMarker.suspendRingNotificationsForThread()
            systemApplyEventMarker.add()

            val user = hubEventSyncUser
            val userEntity = user.entity

            val manager = principalManager
            try {
                manager.setTemporaryServerPrincipal(userEntity)
                // Example: with callOnOwnActions false and event.author equal to
                // ringSettings.serviceId, the closure never runs and only ignoredHubEventsCounter
                // goes up.
                if (ringSettings.serviceId == event.author && !callOnOwnActions) {
                    ignoredHubEventsCounter.incrementAndGet()
                } else {
                    try {
                        logger.debug("Got ${event.targetType} ${event.type} event. Hub id: ${event.targetId}")
                        closure()
                        // The processed counter rises only when both the handler and the flush
                        // finish without throwing.
                        flush()
                        processedHubEventsCounter.incrementAndGet()
                    } catch (e: ExodusException) {
                        revert()
                        failedHubEventsCounter.incrementAndGet()
                        logger.error("Got exception while processing Ring event", e)
                    } catch (e: Exception) {
                        failedHubEventsCounter.incrementAndGet()
                        logger.error("Got exception while processing Ring event", e)
                    }
                }
            } finally {
                // The temporary principal is cleared whether the handler succeeded, failed or was
                // skipped.
                manager.unsetTemporaryServerPrincipal()
            }
        } finally {
            HubReplicatingMarker.resumeRingNotificationsForThread()
            systemApplyEventMarker.remove()
        }
    }

    private fun wrapSuppressBusinessRules(closure: () -> Unit, event: Event) {
        // The prior state is recorded so that only the call that added the ignore flag removes it,
        // and a nested call never turns rules back on early.
        val rulesAlreadySuspended = ruleEngine.isIgnoreThread
        try {
            if (!rulesAlreadySuspended) {
                ruleEngine.addIgnoreThread()
            }
            wrap(closure, event)
        } finally {
            if (!rulesAlreadySuspended) {
                ruleEngine.removeIgnoreThread()
            }
        }
    }

    /**
     * The default hooks only trace, so after the flush an unhandled event kind still counts as
     * processed.
     */
    protected open fun handleAdded(event: Event) {
        logger.trace("Ignoring Ring event about ${event.targetType} added")
        return
    }

    protected open fun handleRemoved(event: Event) {
        logger.trace("Ignoring Ring event about ${event.targetType} removed")
        return
    }

    protected open fun handleUpdated(event: Event) {
        logger.trace("Ignoring Ring event about ${event.targetType} updated")
        return
    }
}
