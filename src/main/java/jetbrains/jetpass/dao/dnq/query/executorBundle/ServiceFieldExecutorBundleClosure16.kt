/*
 * Builds a service query for a string by testing every service in memory against the predicate
 * built from that string, then wrapping the matches back into a query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.queryOf

internal object ServiceFieldExecutorBundleClosure16 : (String) -> XdQuery<XdService> {

    override fun invoke(value: String): XdQuery<XdService> {
        // Every service is loaded before filtering, so the cost grows with the total number of
        // services.
        val services = XdService.all().asSequence().filter(ServiceFieldExecutorBundleClosure16x1(value)).toList().toTypedArray()
        return XdService.queryOf(*services)
    }
}
