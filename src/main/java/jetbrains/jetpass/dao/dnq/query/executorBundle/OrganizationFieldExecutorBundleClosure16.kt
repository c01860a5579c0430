/*
 * Function object turning a user and a permission list into an organization query, by calling
 * getOrganizationsForRoleHolder on the list with the user as the holder.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery

internal object OrganizationFieldExecutorBundleClosure16 : (XdBaseUser, List<XdPermission>) -> XdQuery<XdOrganization> {
    override fun invoke(user: XdBaseUser, permissions: List<XdPermission>): XdQuery<XdOrganization> {
        return permissions.getOrganizationsForRoleHolder(user)
    }
}
