/*
 * Produces, each time it is invoked, a fresh query over all XdResource entities, keeping those
 * whose given property holds a value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryHasPropertyDefaultClosure (val property: KProperty1<*, *>) : () -> XdQuery<XdResource> {
    override fun invoke(): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The Kotlin property is turned into its stored name, and the ne-null test drops entities
        // where that value is absent.
        return query.query(ne(property.getDBName(XdResource::class), null))
    }
}
