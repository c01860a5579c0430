/*
 * Function object turning a group and a permission list into an organization query, by calling
 * getOrganizationsForRoleHolder on the list with the group as the holder.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery

internal object OrganizationFieldExecutorBundleClosure17 : (XdBaseUserGroup, List<XdPermission>) -> XdQuery<XdOrganization> {
    override fun invoke(group: XdBaseUserGroup, permissions: List<XdPermission>): XdQuery<XdOrganization> {
        return permissions.getOrganizationsForRoleHolder(group)
    }
}
