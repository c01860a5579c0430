/*
 * Orders a query of XdResource entities by a property of each resource's linked XdService, acting
 * as a Sort strategy for the filter query framework.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedSortDefaultClosure (
        val owner : XdFieldExecutorBundle<XdResource>,
        val linkProperty: KProperty1<XdResource, XdService?>,
        val property: KProperty1<XdService, *>,
        val ascByDefault: Boolean) : Sort<XdQuery<XdResource>> {
    override fun sort(input: XdQuery<XdResource>, asc: Boolean?): XdQuery<XdResource> {
        // A null asc means the caller chose no direction, so ascByDefault decides; the owner's
        // entity class and XdService tell sortedBy where each property lives.
        return input.sortedBy(owner.entityClass, linkProperty, XdService::class, property, asc ?: ascByDefault)
    }
}
