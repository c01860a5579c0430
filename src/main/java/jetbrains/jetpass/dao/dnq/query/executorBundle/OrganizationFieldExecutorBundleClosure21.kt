/*
 * Builds one organization query from a permission list: for each permission, its
 * getOrganizationRolesOfPermission results are mapped to their organizations, and
 * distinctUnionForPermissions combines these per-permission queries over XdOrganization.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object OrganizationFieldExecutorBundleClosure21 : (List<XdPermission>) -> XdQuery<XdOrganization> {
    override fun invoke(permissions: List<XdPermission>): XdQuery<XdOrganization> {
        // Each per-permission query is already deduplicated by mapDistinct before it is combined.
        return permissions.distinctUnionForPermissions(XdOrganization) { permission ->
            permission.getOrganizationRolesOfPermission().mapDistinct(XdOrganizationRole::organization)
        }
    }
}
