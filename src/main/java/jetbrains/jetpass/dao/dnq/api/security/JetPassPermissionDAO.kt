package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.security.PermissionDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

/**
 * The permissions that the services declare; anyone may read them, and they are written with the
 * rights on their service.
 */
class JetPassPermissionDAO(container: JetPassDAOContainer) : JetPassNamedMutableDAO<Permission, XdPermission>(container), PermissionDAO {
    override val entityType = XdPermission

    override val apiType: Class<Permission> = Permission::class.java

    private val permissionSecurity = JetPassPermissionSecurity()

    override val security: Security<XdPermission> get() = permissionSecurity

    override val queryExecutor = QueryExecutor(XdPermission, security)

    override val keyFields = listOf(asKeyField(Permission::getId), asKeyField(Permission::getKey))

    override fun wrapEntity(xd: XdPermission): Permission = JetPassPermission(xd, container)

    override fun resolveOrNull(id: String): XdPermission? = XdPermission.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdPermission::name.getDBName() eq name

    /**
     * A permission is created by whoever may update the service that is to declare it.
     */
    override fun canCreate(item: Permission?): Boolean =
        permissionSecurity.canCreate(item?.service?.let { container.jetPassServiceDAO.resolveOrNull(it) })

    override fun createEntity(item: Permission): XdPermission = XdPermission.new(item.key)

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdPermission, item: Permission) {
        item.key?.let { xd.key = it }
        item.name?.let { xd.name = it }
        item.description?.let { xd.description = it }
        item.entityType?.let { xd.entityType = it }
        item.operation?.let { xd.operationType = it }
        item.isGlobal?.let { xd.global = it }
        item.service?.let { xd.service = container.jetPassServiceDAO.resolve(it) }
    }

    override fun getByKey(roleKey: String, permissions: String): Permission? = legacyTransactional {
        XdService.query(XdService::key eq roleKey).firstOrNull()?.let { xdService ->
            XdPermission.query((XdPermission::service eq xdService) and (XdPermission::key eq permissions)).firstOrNull()
        }?.let { wrapEntity(it) }
    }

    /** The permissions of every service with the key, as the remote DAO and the licence filter read it. */
    override fun getByKey(roleKey: String): Sequence<Permission> = legacyTransactional {
        XdPermission.query(XdPermission::key eq roleKey).toSequence(this)
    }

    /**
     * The permission of the hub itself (its root service) with the key.
     */
    fun resolveHubPermission(key: String): Permission = daoTransaction(container, false) {
        XdPermission.query((XdPermission::key eq key) and (XdPermission::service eq XdRoots.getRootService()))
            .firstOrNull()?.let { wrapEntity(it) }
            ?: throw ItemNotFoundException(apiType.simpleName, key)
    }
}

/**
 * Permissions are read by anyone; changing one takes update rights on its service.
 */
internal class JetPassPermissionSecurity : JetPassChildSecurity<XdPermission, XdService>() {
    private val parentSecurity = JetPassServiceSecurity()

    override fun getParentSecurity() = parentSecurity

    override fun getParentItem(xdChild: XdPermission?): XdService? = xdChild?.service

    override fun canRead(xd: XdPermission?, full: Boolean): Boolean = true

    override fun getAllSecured(): XdQuery<XdPermission> = XdPermission.all()

    override fun filter(unsecured: XdQuery<out XdPermission>): XdQuery<XdPermission> = unsecured
}
