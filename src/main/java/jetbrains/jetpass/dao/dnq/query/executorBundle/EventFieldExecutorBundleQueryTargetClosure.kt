/*
 * Builds a query for every XdEvent whose stored target id equals the uuid of the given
 * XdUUIDObject.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

internal object EventFieldExecutorBundleQueryTargetClosure: (XdUUIDObject) -> XdQuery<XdEvent> {
    override fun invoke(it: XdUUIDObject): XdQuery<XdEvent> {
        // The targetId property is turned into its database field name, so the filter compares
        // that raw field with the uuid.
        return XdEvent.all().query(eq(XdEvent::targetId.getDBName(XdEvent::class), it.uuid))
    }
}
