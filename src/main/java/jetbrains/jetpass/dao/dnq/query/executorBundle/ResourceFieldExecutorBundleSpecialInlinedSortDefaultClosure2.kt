/*
 * Orders a query of XdResource entities by a property of each resource's linked XdProject, acting
 * as a Sort strategy for the filter query framework.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

class ResourceFieldExecutorBundleSpecialInlinedSortDefaultClosure2 (
        val owner : XdFieldExecutorBundle<XdResource>,
        val linkProperty: KProperty1<XdResource, XdProject?>,
        val property: KProperty1<XdProject, *>,
        val ascByDefault: Boolean) : Sort<XdQuery<XdResource>> {
    override fun sort(input: XdQuery<XdResource>, asc: Boolean?): XdQuery<XdResource> {
        // When asc is null the direction falls back to ascByDefault; the sort follows linkProperty
        // to the XdProject and compares its given property.
        return input.sortedBy(owner.entityClass, linkProperty, XdProject::class, property, asc ?: ascByDefault)
    }
}
