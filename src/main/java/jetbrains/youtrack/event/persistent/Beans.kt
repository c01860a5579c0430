/*
 * Looks up event-related beans by name through the service locator and casts each to its expected
 * type. The changeHandler extensions ask the event issue listener bean for the handler registered
 * for an entity's type.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.EventIssueListener
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator

import kotlinx.dnq.XdEntity

fun getEventConsumer(): EventConsumerImpl {
    return ServiceLocator.getBean("eventConsumer") as EventConsumerImpl
}

fun getEventProducer(): EventProducerImpl {
    return ServiceLocator.getBean("eventProducer") as EventProducerImpl
}

/**
 * The getter goes through the service locator on every access; nothing is cached.
 */
val eventIssueListenerWithChangeHandlers: EventIssueListener get() {
    return ServiceLocator.getBean("eventIssueListener") as EventIssueListener
}

fun getEventConstraintsLifecycle(): EventConstraintsLifecycle {
    return ServiceLocator.getBean("eventConstraintsLifecycle") as EventConstraintsLifecycle
}

fun <T : XdEntity> T.changeHandler(): AbstractChangeHandler<*, *, T> {
    return eventIssueListenerWithChangeHandlers.getHandler(this.entity) as AbstractChangeHandler<*, *, T>
}

fun Entity.changeHandler(): AbstractChangeHandler<*, *, *>? {
    return eventIssueListenerWithChangeHandlers.getHandler(this) as AbstractChangeHandler<*, *, *>
}
