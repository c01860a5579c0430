/*
 * Given a target entity, builds a query of every XdResource whose given link property references
 * that entity.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure2 (val property: KProperty1<XdResource, XdEntity?>) : (XdEntity) -> XdQuery<XdResource> {
    override fun invoke(it: XdEntity): XdQuery<XdResource> {
        val query = XdResource::class.java.entityType.all()
        // The link property itself and XdResource as its owner are passed to eq, so no stored-name
        // lookup happens here.
        return query.query(eq(property, XdResource::class, it))
    }
}
