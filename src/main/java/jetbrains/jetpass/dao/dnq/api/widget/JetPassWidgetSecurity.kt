/*
 * Lets everyone read widgets and leaves queries unfiltered, while create, update and delete all
 * require the "jetbrains.jetpass.low-level" permission.
 */
package jetbrains.jetpass.dao.dnq.api.widget

import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget

import kotlinx.dnq.query.XdQuery

class JetPassWidgetSecurity : Security<XdWidget> {
    fun canCreate() = hasPermission("jetbrains.jetpass.low-level")
    override fun canRead(xd: XdWidget?, full: Boolean) = true
    /**
     * Ignores the given widget, even null, and reuses the create check.
     */
    override fun canDelete(xd: XdWidget?) = canCreate()
    override fun canUpdate(xd: XdWidget?) = canCreate()
    override fun filter(unsecured: XdQuery<XdWidget>) = unsecured
}
