/*
 * Turns one XdEvent property into a function that queries every event whose stored value for that
 * property equals the given comparable value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

import kotlin.reflect.KProperty1

class EventFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(private val property: KProperty1<XdEvent, *>) : (Comparable<*>) -> XdQuery<XdEvent> {
    override fun invoke(it: Comparable<*>): XdQuery<XdEvent> {
        // Unlike the link closure, the property is matched by its database field name, so the
        // argument is compared as a plain stored value.
        return XdEvent::class.java.entityType.all().query(eq(property.getDBName(XdEvent::class), it))
    }

}
