/*
 * Sorts a query of organization roles by a property of each role's linked XdRole. It follows the
 * same Sort contract as the organization-based variant, with the link and target type switched to
 * the role.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.Sort
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.sortedBy
import kotlin.reflect.KProperty1

class OrganizationRoleFieldExecutorBundleSpecialInlinedSortDefaultClosure2(
    protected val bundle: XdFieldExecutorBundle<XdOrganizationRole>,
    protected val linkProperty: KProperty1<XdOrganizationRole, XdRole?>,
    protected val property: KProperty1<XdRole, *>,
    protected val ascByDefault: Boolean
) : Sort<XdQuery<XdOrganizationRole>> {
    /**
     * Passing asc as null, for example, lets ascByDefault pick the direction, while an explicit
     * true or false overrides it.
     */
    override fun sort(input: XdQuery<XdOrganizationRole>, asc: Boolean?): XdQuery<XdOrganizationRole> = input.sortedBy(
        bundle.entityClass, linkProperty, XdRole::class, property, asc ?: ascByDefault
    )
}
