/*
 * On start, registers in the shared model metadata one association from each event entity type to
 * its target entity type, for every pair that the event issue listener reports. The association is
 * directed, holds at most one target per event, is named by XdAbstractEvent.linkToTarget, and is
 * added only when no association with that name exists yet. Stopping does nothing, so associations
 * stay registered.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.EventIssueListener
import jetbrains.exodus.query.metadata.AssociationEndCardinality
import jetbrains.exodus.query.metadata.AssociationType
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.persistent.XdUndefinedUser
import jetbrains.youtrack.persistent.cleanup.issue.BeforeDeleteIssueAppLifecycleListener
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@LocalScoped
class EventConstraintsTargetLifecycleListener : BeforeDeleteIssueAppLifecycleListener, AppLifecycleListener {
    companion object : KLogging()

    @Autowired
    private lateinit var eventIssueListener: EventIssueListener

    @Autowired
    private lateinit var modelMetaData: ModelMetaDataImpl

    override fun start() {
        // accessed for its side effect; the result is unused
        XdUndefinedUser.get()
        // Each map entry is destructured as target type first, then event type.
        eventIssueListener.targetToEventEntityTypes.forEach { (targetType, eventType) ->
            registerTargetAssociation(targetType, eventType)
        }
    }

    override fun stop() {}

    private fun registerTargetAssociation(targetEntityType: String, eventEntityType: String) {
        logger.debug { "Registered constraint for association: $eventEntityType to $targetEntityType" }
        val linkToTargetName = XdAbstractEvent.linkToTarget(targetEntityType)
        // Locking on the metadata object makes the check and the add one step, so two callers
        // locked on the same object cannot both add the same link.
        synchronized(modelMetaData) {
            if (!modelMetaData.hasAssociation(eventEntityType, targetEntityType, linkToTargetName)) {
                // Cardinality _0_1 lets each event entity point to no target or to one target.
                modelMetaData.addAssociation(eventEntityType, targetEntityType, AssociationType.Directed, linkToTargetName, AssociationEndCardinality._0_1, false, true, true, true, null, null, false, false, false, false)
            }
        }

    }
}
