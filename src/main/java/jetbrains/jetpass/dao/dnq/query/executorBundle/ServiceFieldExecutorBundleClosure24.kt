/*
 * Finds services whose redirectURIs contain the given string by scanning every service in memory,
 * because the check is not pushed to the database.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.queryOf

internal object ServiceFieldExecutorBundleClosure24 : (String) -> XdQuery<XdService> {

    override fun invoke(value: String): XdQuery<XdService> {
        // Matches are wrapped with queryOf, so callers still get an XdQuery.
        val services = XdService.all().asSequence().filter { it.redirectURIs.contains(value) }.toList().toTypedArray()
        return XdService.queryOf(*services)
    }
}
