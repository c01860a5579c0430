/*
 * Checks operations on organizations through the permission keys below, with each organization as
 * its own scope; the create check comes from JetPassCreateGlobalSecurity.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * An organization is its own scope: each operation needs its organization permission in the
 * organization (or globally); creating one needs the create permission globally.
 */
class JetPassOrganizationSecurity : JetPassCreateGlobalSecurity<XdOrganization>() {
    override val createPermissionKey = "jetbrains.jetpass.organization-create"
    override val readPermissionKey = "jetbrains.jetpass.organization-read"
    override val updatePermissionKey = "jetbrains.jetpass.organization-update"
    override val deletePermissionKey = "jetbrains.jetpass.organization-delete"

    override fun canRead(xd: XdOrganization?, full: Boolean): Boolean =
        xd != null && hasPermission(readPermissionKey, xd)

    /**
     * With no organization given, the update permission is checked globally;
     * JetPassOrganizationRoleSecurity.canCreate passes its organization straight here.
     */
    override fun canUpdate(xd: XdOrganization?): Boolean =
        if (xd == null) hasPermission(updatePermissionKey) else hasPermission(updatePermissionKey, xd)

    override fun canDelete(xd: XdOrganization?): Boolean =
        if (xd == null) hasPermission(deletePermissionKey) else hasPermission(deletePermissionKey, xd)

    /**
     * If the read key is held globally, the query is returned as it is. Otherwise every
     * organization is loaded and checked one by one, and the ones that pass are turned back into a
     * query, so a hundred organizations cost a hundred checks.
     */
    override fun filter(unsecured: XdQuery<out XdOrganization>): XdQuery<XdOrganization> =
        checkPermission(unsecured) {
            if (hasPermission(readPermissionKey)) unsecured
            else unsecured.asSequence().filter { canRead(it) }.map { it.entity }.asIterable().asQuery(XdOrganization)
        }
}
