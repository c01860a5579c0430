/*
 * Decides whether each event, fed in sequence, breaks accumulation, dispatching on event type to
 * one sub-checker per kind: link changes, property changes, additions and removals. All
 * sub-checkers share one scope, the current container. When an event arrives with a different
 * container, every sub-checker is cleared before the event is checked. Additions and removals use
 * separate instances, so adding and then removing the same entity does not break accumulation.
 */
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import kotlinx.dnq.XdEntity
import mu.KLogging

class DirectEventAccumulationChecker {
    companion object: KLogging()

    private var currentContainer: XdEntity? = null

    private val addedEntitiesChecker = DirectEntityEventAccumulationChecker()
    private val removedEntitiesChecker = DirectEntityEventAccumulationChecker()
    private val linksChecker = DirectLinkEventAccumulationChecker()
    private val propsChecker = DirectPropEventAccumulationChecker()

    fun breaksAccumulation(event: XdAbstractEvent): Boolean {
        val container = event.container
        if (container != currentContainer) {
            currentContainer = container
            clear()
        }

        try {
            return when (event.type) {
                // Event types other than these four never break accumulation.
                XdEventType.MODIFY_LINK -> linksChecker.breaksAccumulation(event)
                XdEventType.MODIFY_PROPERTY -> propsChecker.breaksAccumulation(event)
                XdEventType.ADD -> addedEntitiesChecker.breaksAccumulation(event)
                XdEventType.REMOVE -> removedEntitiesChecker.breaksAccumulation(event)
                else -> false
            }
        } catch (t: Throwable) {
            /* don't allow exception from checker break rollback process */
            logger.warn { "Skip corrupted event ${event.getEventDebugInfo()}, $t" }
            // A failing check is logged and counted as not breaking, so processing goes on.
            return false
        }
    }

    fun clear() {
        linksChecker.clear()
        propsChecker.clear()
        addedEntitiesChecker.clear()
        removedEntitiesChecker.clear()
    }
}
