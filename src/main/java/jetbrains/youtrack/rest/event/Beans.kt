package jetbrains.youtrack.rest.event

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks the dispatcher up through ServiceLocator on every read rather than caching it.
 */
val eventMarshaller: EventMarshallerDispatch
    get() = ServiceLocator.getBean("eventMarshaller") as EventMarshallerDispatch
