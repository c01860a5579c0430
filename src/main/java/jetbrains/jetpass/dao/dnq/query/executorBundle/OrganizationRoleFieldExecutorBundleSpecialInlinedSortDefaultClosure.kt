/*
 * Sorts a query of organization roles by a property of each role's linked organization. It
 * implements the Sort contract, so a caller can give an explicit direction or fall back to a
 * default fixed at construction.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

class OrganizationRoleFieldExecutorBundleSpecialInlinedSortDefaultClosure(
        protected val bundle: XdFieldExecutorBundle<XdOrganizationRole>,
        protected val linkProperty: KProperty1<XdOrganizationRole, XdOrganization?>,
        protected val property: KProperty1<XdOrganization, *>,
        protected val ascByDefault: Boolean
) : Sort<XdQuery<XdOrganizationRole>> {
    /**
     * A null asc means no direction was requested, so ascByDefault decides, with true sorting
     * ascending. The sort goes through linkProperty to XdOrganization, and the source entity class
     * comes from bundle.
     */
    override fun sort(input: XdQuery<XdOrganizationRole>, asc: Boolean?): XdQuery<XdOrganizationRole> = input.sortedBy(
            bundle.entityClass, linkProperty, XdOrganization::class, property, asc ?: ascByDefault
    )
}
