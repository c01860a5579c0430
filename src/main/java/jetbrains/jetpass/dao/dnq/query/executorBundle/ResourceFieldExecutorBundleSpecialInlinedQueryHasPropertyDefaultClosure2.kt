/*
 * Builds, on every invocation, a query of all XdResource entities filtered to those where the
 * given property is not null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryHasPropertyDefaultClosure2 (val property: KProperty1<*, *>) : () -> XdQuery<XdResource> {
    override fun invoke(): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The filter uses the property's stored name resolved against XdResource, applied on top
        // of the unfiltered all-entities query.
        return query.query(ne(property.getDBName(XdResource::class), null))
    }
}
