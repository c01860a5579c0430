/*
 * Builds a new query on each call, taking no arguments and using the link property fixed at
 * construction to select organizations.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class OrganizationFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure(
        val property: KProperty1<XdOrganization, *>
) : () -> XdQuery<XdOrganization> {

    override fun invoke(): XdQuery<XdOrganization> {
        val propertyEntityType = XdOrganization::class.entityType
        // The property's database name is resolved against the organization entity type, and
        // LinkNotNull keeps only organizations whose link of that name is not null.
        return propertyEntityType.all().query(LinkNotNull(property.getDBName(propertyEntityType)))
    }
}
