package jetbrains.youtrack.event.refactoring.dto

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.toXd

/**
 * Queues a copy of every real event and an ADD event for each entity that has none, all in the order of
 * their timestamps.
 */
class RecreateEventsHistoryItemQueueBuilder(actionName: String) : AbstractHistoryItemQueueBuilder(actionName) {

    override fun populate(): Boolean {
        val stubs = (ServiceLocator.getBean("eventRecreationHandlerService") as EventRecreationHandlerService)
            .handlers.flatMap { it.getStubs() }
        val (eventStubs, entityStubs) = stubs.partition { it.event != null }
        val added = eventStubs.filter { it.event!!.toXd<XdRealEvent>().type == XdEventType.ADD }.map { it.target }.toSet()
        val missing = entityStubs.filter { it.target !in added }
        eventStubs.forEach { queue.add(RealHistoryItem(it.timestamp, it.target, it.event!!, it.author)) }
        missing.forEach { queue.add(RealHistoryItem(it.timestamp, null, it.target, it.author)) }
        logger.info { "$actionName: found ${missing.size} entities without ADD events" }
        return missing.isNotEmpty()
    }
}
