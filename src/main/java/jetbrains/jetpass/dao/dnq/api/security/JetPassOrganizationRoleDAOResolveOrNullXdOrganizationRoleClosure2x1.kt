/*
 * Exposes the organization of an XdOrganizationRole as a static get/set pair.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole

// property reference XdOrganizationRole::organization
internal object JetPassOrganizationRoleDAOResolveOrNullXdOrganizationRoleClosure2x1 {
    /**
     * A read may give null when no organization is linked.
     */
    fun get(receiver: XdOrganizationRole): XdOrganization? = receiver.organization
    /**
     * Only a non-null value can be assigned here.
     */
    fun set(receiver: XdOrganizationRole, value: XdOrganization) {
        receiver.organization = value
    }
}
