/*
 * For each comparable value passed in, builds a query of XdResource entities whose given property
 * matches it exactly.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure2 (val property: KProperty1<*, *>) : (Comparable<*>) -> XdQuery<XdResource> {
    override fun invoke(it: Comparable<*>): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The property is resolved to its stored name against XdResource before the equality
        // filter is applied to all resources.
        return query.query(eq(property.getDBName(XdResource::class), it))
    }
}
