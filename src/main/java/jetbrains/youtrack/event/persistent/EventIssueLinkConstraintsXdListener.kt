/*
 * When an issue link prototype is added, each of its association names is registered as a link
 * from both real and imported event types to issues. The registration goes through a lifecycle
 * bean fetched from the service locator.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Component

@Component
class EventIssueLinkConstraintsXdListener : SelfRegisteredXdListener<XdIssueLinkPrototype>() {
    /**
     * The getter looks up the bean by name on every access instead of caching it, and the cast
     * fails if that bean has a different type.
     */
    private val eventConstraintsLifecycle: EventConstraintsLifecycle
        get() = ServiceLocator.getBean("eventConstraintsLifecycle") as EventConstraintsLifecycle

    // Registers each association of the new link prototype for both real and imported events.
    override fun addedAsync(added: XdIssueLinkPrototype) {
        // If there are no association names, nothing is registered.
        for (association in added.associationNames) {
            eventConstraintsLifecycle.registerLinkAssociation(XdRealEvent.entityType, association, XdIssue.entityType)
            eventConstraintsLifecycle.registerLinkAssociation(XdImportedEvent.entityType, association, XdIssue.entityType)
        }
    }
}
