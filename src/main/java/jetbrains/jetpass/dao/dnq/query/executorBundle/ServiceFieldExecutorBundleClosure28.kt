/*
 * Maps a string to the services reached from default roles whose property, named by the property
 * object in ServiceFieldExecutorBundleClosure28x1, equals that string.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

object ServiceFieldExecutorBundleClosure28 : ((String) -> XdQuery<XdService>) {
    override operator fun invoke(it: String): XdQuery<XdService> = run {
        val query = XdDefaultRole.all()
        val receiver = ServiceFieldExecutorBundleClosure28x1
        val dbName = receiver.getDBName(XdDefaultRole::class)
        // mapDistinct applies ServiceFieldExecutorBundleClosure28x2 to each matching role and
        // returns distinct results, so a service reached from several matching roles appears once.
        query.query(eq(dbName, it)).mapDistinct(ServiceFieldExecutorBundleClosure28x2)
    }
}
