/*
 * Turns a permission list into a service query by passing a per-permission lookup, with XdService
 * as the entity type, to distinctUnionForPermissions.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query

internal object ServiceFieldExecutorBundleClosure26 : (List<XdPermission>) -> XdQuery<XdService> {

    /**
     * Each permission's lookup selects the services whose permissions link includes that
     * permission.
     */
    override fun invoke(permissions: List<XdPermission>): XdQuery<XdService> =
            permissions.distinctUnionForPermissions(XdService) { XdService.all().query(XdService::permissions contains it) }
}
