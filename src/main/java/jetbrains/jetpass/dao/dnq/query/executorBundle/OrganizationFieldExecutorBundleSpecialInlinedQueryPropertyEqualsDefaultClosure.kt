/*
 * Builds a query over all organizations that keeps those whose value for the property fixed at
 * construction equals the argument passed to invoke.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class OrganizationFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(
        val property: KProperty1<XdOrganization, *>
) : (Comparable<*>) -> XdQuery<XdOrganization> {

    override fun invoke(it: Comparable<*>): XdQuery<XdOrganization> {
        val query = XdOrganization::class.entityType.all()
        // The property is turned into its database name through the organization class, and eq
        // compares that stored value with the argument, so each call can filter on a different
        // value.
        return query.query(eq(property.getDBName(XdOrganization::class), it))
    }
}
