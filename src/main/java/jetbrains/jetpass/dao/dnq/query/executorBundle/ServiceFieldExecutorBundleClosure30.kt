/*
 * Finds every service whose resources link contains the given resource.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query

object ServiceFieldExecutorBundleClosure30 : ((XdResource) -> XdQuery<XdService>) {
    override operator fun invoke(it: XdResource): XdQuery<XdService> = run {
        val query = XdService.all()
        val receiver = ServiceFieldExecutorBundleClosure30x1
        // ServiceFieldExecutorBundleClosure30x1 delegates to XdService::resources, so contains
        // tests whether that link holds the resource.
        query.query(receiver contains it)
    }
}
