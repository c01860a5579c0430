package jetbrains.charisma.event

import jetbrains.charisma.context.ContextProvider
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.getEventProducer
import mu.KLogging
import webr.framework.controller.WebLocalScope
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Turns the changes of each transaction into events: before the flush, every changed entity goes
 * to the change handler registered for its entity type, with the author, the time and the event
 * marker of the transaction. Threads that asked to be ignored (imports, refactorings) make no
 * events. Once the transaction is written, its events go to the live update consumers (bean `eventProducer`).
 */
@Component("eventIssueListener")
class EventIssueListener : TransientStoreSessionListener, IEventIssueListener, AppLifecycleListener {

    @Autowired(required = false)
    var changeHandlers: List<AbstractChangeHandler<*, *, *>> = emptyList()

    private val handlersByType: Map<String, AbstractChangeHandler<*, *, *>> by lazy {
        changeHandlers.associateBy { it.targetEntityType }
    }

    /**
     * Each handled entity type with the entity type of its events.
     */
    val targetToEventEntityTypes: List<Pair<String, String>>
        get() = changeHandlers.map { it.targetEntityType to it.eventEntityType }

    private val ignoreDepth = ThreadLocal.withInitial { 0 }

    /** The events of the transaction being flushed on this thread, until it is written. */
    private val pending = ThreadLocal.withInitial { mutableListOf<InMemoryTransactionEventsData>() }

    companion object : KLogging()

    fun getHandler(entity: Entity): ChangeHandler? = getHandler(entity.type)

    fun getHandler(entityType: String?): ChangeHandler? = handlersByType[entityType]

    override fun addIgnoreThread() {
        ignoreDepth.set(ignoreDepth.get() + 1)
    }

    override fun removeIgnoreThread() {
        ignoreDepth.set(maxOf(0, ignoreDepth.get() - 1))
    }

    override fun start() {
        LegacyStoreContainer.store.addListener(this)
    }

    override fun stop() {
        LegacyStoreContainer.store.removeListener(this)
    }

    override fun beforeFlushBeforeConstraints(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        if (ignoreDepth.get() > 0 || changedEntities.isEmpty()) return
        val data = InMemoryTransactionEventsData(loggedInUserOrNull, System.currentTimeMillis())
        val marker = EventMarker.current
        changedEntities.forEach { change ->
            getHandler(change.transientEntity.type)?.handle(change, data, marker)
        }
        pending.get().add(data)
    }

    override fun afterConstraintsFail(session: TransientStoreSession, exceptions: Set<DataIntegrityViolationException>) {
        pending.get().clear()
    }

    override fun flushed(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        val written = pending.get().toList()
        pending.get().clear()
        // The events are told to the subscribers of the web application this thread works for.
        if (WebLocalScope.getNullableContainer() == null) return
        written.forEach {
            try {
                getEventProducer().produce(it, ContextProvider.contextOrNull)
            } catch (e: Exception) {
                logger.warn(e) { "Events of a transaction are not handed to the live updates" }
            }
        }
    }
}
