/*
 * Given a comparable value, produces a query of all XdResource entities whose given property
 * equals that value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure (val property: KProperty1<*, *>) : (Comparable<*>) -> XdQuery<XdResource> {
    override fun invoke(it: Comparable<*>): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The comparison uses the property's stored name resolved for XdResource and narrows the
        // full set of resources returned by all().
        return query.query(eq(property.getDBName(XdResource::class), it))
    }
}
