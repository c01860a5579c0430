/*
 * Returns all services whose trusted flag is true, filtering on the stored field name of the
 * property in ServiceFieldExecutorBundleClosure33x1.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

object ServiceFieldExecutorBundleClosure33 : (() -> XdQuery<XdService>) {
    override operator fun invoke(): XdQuery<XdService> = run {
        val query = XdService.all()
        val receiver = ServiceFieldExecutorBundleClosure33x1
        // getDBName gives the stored field name for trusted on XdService, and eq matches that
        // field against the constant true.
        val dbName = receiver.getDBName(XdService::class)
        val value = true
        query.query(eq(dbName, value))
    }
}
