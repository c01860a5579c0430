/*
 * Supplies a service query that takes no argument and selects every service whose redirectUri
 * property is non-null.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.UnaryNot
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

internal object ServiceFieldExecutorBundleClosure25 : () -> XdQuery<XdService> {

    override fun invoke(): XdQuery<XdService> {
        // The property is named by a string literal, so a rename of the stored field must update
        // this literal.
        return XdService.all().query(UnaryNot(PropertyEqual("redirectUri", null)))
    }
}
