/*
 * Stores roles for the DAO layer, using JetPassRoleSecurity for every check and for queries.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

/**
 * The roles that can be granted in projects and organizations.
 */
class JetPassRoleDAO(container: JetPassDAOContainer) : JetPassBaseRoleDAO<XdRole>(container) {
    override val entityType = XdRole

    override val security = JetPassRoleSecurity()

    override val queryExecutor = QueryExecutor(XdRole, security)

    /**
     * A role can be matched by its id, its key or its name.
     */
    override val keyFields = listOf(asKeyField(Role::getId), asKeyField(Role::getKey), asKeyField(Role::name))

    override fun resolveOrNull(id: String): XdRole? = XdRole.resolve(id)

    /**
     * The item is not consulted: creating any role needs only the global role manage permission.
     */
    override fun canCreate(item: Role?): Boolean = security.canCreate()

    /**
     * The new entity takes its key and name from the item.
     */
    override fun createEntity(item: Role): XdRole = XdRole.new(item.key, item.name)
}
