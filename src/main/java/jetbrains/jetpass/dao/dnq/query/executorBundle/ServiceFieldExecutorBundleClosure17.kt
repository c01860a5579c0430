/*
 * Supplies a service query that takes no argument and selects every service whose baseUrl property
 * is set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.UnaryNot
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

internal object ServiceFieldExecutorBundleClosure17 : () -> XdQuery<XdService> {

    override fun invoke(): XdQuery<XdService> {
        // The property is named by a raw string, so the literal must follow any rename of the
        // stored field.
        return XdService.all().query(UnaryNot(PropertyEqual("baseUrl", null)))
    }
}
