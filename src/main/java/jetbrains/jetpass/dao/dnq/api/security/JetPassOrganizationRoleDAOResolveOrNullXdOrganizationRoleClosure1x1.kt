package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole

// property reference XdOrganizationRole::uuid
internal object JetPassOrganizationRoleDAOResolveOrNullXdOrganizationRoleClosure1x1 {
    /**
     * Getter and setter for the uuid.
     */
    fun get(receiver: XdOrganizationRole): String? = receiver.uuid
    fun set(receiver: XdOrganizationRole, value: String) {
        receiver.uuid = value
    }
}
