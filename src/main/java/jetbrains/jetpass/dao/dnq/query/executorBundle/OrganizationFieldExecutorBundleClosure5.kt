/*
 * Builds a query over all organizations that keeps those whose stored value for a property is
 * strictly below a given DateTime. Being a function object, it can be passed wherever a (DateTime)
 * -> XdQuery is expected.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.lt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime
import kotlin.reflect.KProperty1

internal object OrganizationFieldExecutorBundleClosure5 : (DateTime) -> XdQuery<XdOrganization> {

    override fun invoke(to: DateTime): XdQuery<XdOrganization> {
        val query = XdOrganization.all()
        // Timestamp property compared against the given instant in milliseconds
        @Suppress("UNCHECKED_CAST")
        val property = OrganizationFieldExecutorBundleClosure5x1 as KProperty1<XdOrganization, *>
        // The instant is compared as epoch milliseconds, so an instant of 1000 ms keeps values up
        // to 999 and excludes an exact 1000.
        return query.query(lt(property.getDBName(XdOrganization::class), to.millis, Long::class))
    }
}
