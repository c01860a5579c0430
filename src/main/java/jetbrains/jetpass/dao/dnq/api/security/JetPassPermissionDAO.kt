package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * The permissions that the services declare; anyone may read them.
 */
class JetPassPermissionDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<Permission, XdPermission>(container) {
    override val entityType = XdPermission

    override val apiType: Class<Permission> = Permission::class.java

    override val security = JetPassAllowAllSecurity<XdPermission>()

    override val queryExecutor = QueryExecutor(XdPermission, security)

    override val keyFields = listOf(asKeyField(Permission::getId), asKeyField(Permission::getKey))

    override fun wrapEntity(xd: XdPermission): Permission = JetPassPermission(xd, container)

    override fun resolveOrNull(id: String): XdPermission? = XdPermission.resolve(id)

    /**
     * The permission of the hub itself (its root service) with the key.
     */
    fun resolveHubPermission(key: String): Permission = daoTransaction(container, false) {
        XdPermission.query((XdPermission::key eq key) and (XdPermission::service eq XdRoots.getRootService()))
            .firstOrNull()?.let { wrapEntity(it) }
            ?: throw ItemNotFoundException(apiType.simpleName, key)
    }
}
