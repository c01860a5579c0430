/*
 * Turns one XdEvent link property into a function that queries every event whose link on that
 * property points to the given entity.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType

import kotlin.reflect.KProperty1

class EventFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure(private val property: KProperty1<XdEvent, XdEntity?>): (XdEntity) -> XdQuery<XdEvent> {
    override fun invoke(it: XdEntity): XdQuery<XdEvent> {
        // All events come from the entity type looked up for the XdEvent class; eq then filters
        // them by link identity, not by a field value.
        return XdEvent::class.java.entityType.all().query(eq(property, XdEvent::class, it))
    }
}
