/*
 * Returns all services whose trusted flag is true, filtering on the stored field name of the
 * property in ServiceFieldExecutorBundleClosure32x1.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

object ServiceFieldExecutorBundleClosure32 : (() -> XdQuery<XdService>) {
    override operator fun invoke(): XdQuery<XdService> = run {
        val query = XdService.all()
        val receiver = ServiceFieldExecutorBundleClosure32x1
        // getDBName resolves the stored name of the trusted property within XdService, which eq
        // needs to match on the persisted field.
        val dbName = receiver.getDBName(XdService::class)
        val value = true
        query.query(eq(dbName, value))
    }
}
