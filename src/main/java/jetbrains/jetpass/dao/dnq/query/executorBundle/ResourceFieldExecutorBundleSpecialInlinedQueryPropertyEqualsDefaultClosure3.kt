/*
 * Produces, per call, a query of all XdResource entities whose given property equals the supplied
 * comparable value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure3 (val property: KProperty1<*, *>) : (Comparable<*>) -> XdQuery<XdResource> {
    override fun invoke(it: Comparable<*>): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The filter starts from every XdResource and keeps only those whose stored property value
        // equals the argument.
        return query.query(eq(property.getDBName(XdResource::class), it))
    }
}
