/*
 * Given an entity, produces a query of all XdResource entities whose link property points to
 * exactly that entity.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure (val property: KProperty1<XdResource, XdEntity?>) : (XdEntity) -> XdQuery<XdResource> {
    override fun invoke(it: XdEntity): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // Unlike the property-equals closures, the match passes the link property and its owning
        // class directly rather than a stored name.
        return query.query(eq(property, XdResource::class, it))
    }
}
