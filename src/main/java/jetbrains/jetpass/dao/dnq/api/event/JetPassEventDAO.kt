/*
 * Read-only DAO that serves events to the API. Before reading all events or one by id, it asks the
 * event listener to save pending changes so newly recorded events are included. Every lookup is
 * limited to the events visible for the API version of the current invocation context. Deletion
 * resolves the event, checks it can be deleted and removes it, all within one DAO transaction.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.api.event.EventDAO
import jetbrains.jetpass.dao.dnq.api.APIInvocationContext
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.checkDeletable
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * A single listener, obtained through the bean delegate at file level, is shared by every instance
 * of this DAO.
 */
private val eventListener by bean<JetPassEventListener>()

class JetPassEventDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<Event, XdEvent>(container), EventDAO {
    override val entityType = XdEvent
    override val apiType: Class<Event> = Event::class.java

    override val security: JetPassLowLevelAccessSecurity<XdEvent> = JetPassLowLevelAccessSecurity()

    override val queryExecutor: QueryExecutor<XdEvent> = QueryExecutor(XdEvent, security)

    override fun getAllItems(): Sequence<Event> {
        // The flush runs before the transaction opens, so the query below sees the saved changes.
        eventListener.forceChangesSave()
        return legacyTransactional {
            XdEvent.getEventsForAPIVersion(APIInvocationContext.apiVersion).toSequence(this)
        }
    }

    override fun get(id: String?): Event? {
        // Flushes pending changes before the lookup, as getAllItems does.
        eventListener.forceChangesSave()
        return super.get(id)
    }

    override fun wrapEntity(xd: XdEvent): JetPassEvent = JetPassEvent(xd, container)

    // An id of 0 matches the first event visible for the current API version
    override fun resolveOrNull(id: String): XdEvent? {
        return try {
            val events = XdEvent.getEventsForAPIVersion(APIInvocationContext.apiVersion)
            // An id that is not a number, such as "abc", throws NumberFormatException and gives
            // null. "42" queries id 42, and "0" returns the first visible event.
            val longID = id.toLong()
            val query = if (longID == 0L) events else events.query(XdEvent::id eq longID)
            query.firstOrNull()
        } catch (e: NumberFormatException) {
            null
        }
    }


    override fun delete(id: String) {
        daoTransaction(container) {
            // checkDeletable runs on the resolved event before deletion, in the same transaction.
            val xdEvent = resolve(id).checkDeletable(this)
            xdEvent.delete()
        }
    }
}
