/*
 * Maps a string to the query of services whose userUriPattern equals it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

internal object ServiceFieldExecutorBundleClosure19 : (String) -> XdQuery<XdService> {

    override fun invoke(value: String): XdQuery<XdService> {
        // The database runs this comparison as an exact equality, not as a pattern match.
        return XdService.all().query(XdService::userUriPattern eq value)
    }
}
