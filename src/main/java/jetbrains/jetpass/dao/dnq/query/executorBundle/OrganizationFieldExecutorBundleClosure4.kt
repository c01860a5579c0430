/*
 * Queries all organizations whose created timestamp is later than a given DateTime, filtering in
 * the database on the stored field name that getDBName resolves for the created property.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

internal object OrganizationFieldExecutorBundleClosure4 : (DateTime) -> XdQuery<XdOrganization> {
    /**
     * The gt filter compares raw stored values, so the DateTime is passed as a Long of epoch
     * millis.
     */
    override fun invoke(from: DateTime): XdQuery<XdOrganization> {
        // Organizations created strictly after the given moment, compared as epoch millis
        return XdOrganization.all().query(gt(XdOrganization::created.getDBName(XdOrganization::class), from.millis, Long::class))
    }
}
