/*
 * Exposes the role of an XdOrganizationRole as a static get/set pair.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

// property reference XdOrganizationRole::role
internal object JetPassOrganizationRoleDAOResolveOrNullXdOrganizationRoleClosure2x2 {
    /**
     * Returns null when no role is linked.
     */
    fun get(receiver: XdOrganizationRole): XdRole? = receiver.role
    /**
     * Accepts only a non-null role, so this setter cannot clear the link.
     */
    fun set(receiver: XdOrganizationRole, value: XdRole) {
        receiver.role = value
    }
}
