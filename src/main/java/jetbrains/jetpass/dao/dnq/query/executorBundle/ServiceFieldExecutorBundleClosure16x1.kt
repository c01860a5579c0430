/*
 * Predicate that matches a service whose baseURLs collection contains the given value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService

internal class ServiceFieldExecutorBundleClosure16x1(private val value: String) : (XdService) -> Boolean {
    override fun invoke(it: XdService): Boolean {
        return value in it.baseURLs
    }
}
