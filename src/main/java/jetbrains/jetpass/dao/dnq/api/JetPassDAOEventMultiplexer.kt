/*
 * Forwards persisted XdEvent entities to listeners registered per entity type. After construction,
 * startListening subscribes one XdEntityListener for XdEvent through the events multiplexer proxy,
 * and stopListening unsubscribes it before destruction. Each asynchronously added event goes to
 * handle. handle checks every registered type name against the event's entity type. It then calls
 * added, updated or removed on each matching listener, passing the event wrapped by the
 * container's jetPassEventDAO.
 */
package jetbrains.jetpass.dao.dnq.api

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import javax.inject.Inject
import javax.inject.Named

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventType
import jetbrains.jetpass.webr.DnqUtils
import jetbrains.jetpass.webr.EventsMultiplexerProxy

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.asLegacyListener
import kotlinx.dnq.listener.XdEntityListener

import org.springframework.context.annotation.Scope

import java.util.concurrent.ConcurrentHashMap

@Named("daoEventMultiplexer")
@Scope("local")
class JetPassDAOEventMultiplexer @Inject constructor(
    private val container: JetPassDAOContainer,
    private val eventsMultiplexerProxy: EventsMultiplexerProxy<Entity>
) {

    /**
     * Keys are entity type names, and each value is a concurrent set, so registering the same
     * listener twice for one type keeps a single entry.
     */
    private val listeners: MutableMap<String, MutableSet<Listener<*>>> = ConcurrentHashMap()

    // Forwards asynchronously added events to the registered listeners
    private val eventListener = object : XdEntityListener<XdEvent> {
        override fun addedAsync(added: XdEvent) {
            handle(added)
        }
    }

    @PostConstruct
    fun startListening() {
        eventsMultiplexerProxy.addListener(XdEvent.entityType, asLegacyListener(eventListener))
    }

    @PreDestroy
    fun stopListening() {
        eventsMultiplexerProxy.removeListener(XdEvent.entityType, asLegacyListener(eventListener))
    }

    fun <I : IdItem, XD : XdEntity> add(entityType: XdEntityType<out XD>, listener: Listener<I>) {
        // computeIfAbsent creates the set for a type name once, even when two threads add the
        // first listener at the same time.
        listeners.computeIfAbsent(entityType.entityType) { ConcurrentHashMap.newKeySet() }.add(listener)
    }

    fun <I : IdItem, XD : XdEntity> remove(entityType: XdEntityType<out XD>, listener: Listener<I>) {
        // Removing from a type that has no set does nothing, and a set that becomes empty stays in
        // the map.
        listeners[entityType.entityType]?.remove(listener)
    }

    /**
     * Runs on the async event path while add and remove may change the concurrent map and sets,
     * whose iteration tolerates concurrent changes.
     */
    private fun handle(xdEvent: XdEvent) {
        val eventDAO = container.jetPassEventDAO
        if (listeners.isEmpty()) {
            return
        }
        listeners.forEach { (entityTypeName, list) ->
            if (DnqUtils.isTypeOf(xdEvent.entityType, entityTypeName)) {
                list.forEach { item ->
                    @Suppress("UNCHECKED_CAST")
                    val listener = item as Listener<Event>
                    // Each event type maps to one listener callback. Any other type throws
                    // IllegalArgumentException, so listeners not yet visited for this event are
                    // skipped.
                    when (xdEvent.type) {
                        XdEventType.CREATE -> listener.added(eventDAO.wrapEntity(xdEvent))
                        XdEventType.UPDATE -> listener.updated(eventDAO.wrapEntity(xdEvent))
                        XdEventType.REMOVE -> listener.removed(eventDAO.wrapEntity(xdEvent))
                        else -> throw IllegalArgumentException("Not supported event type: ${xdEvent.type}")
                    }
                }
            }
        }
    }
}
