@file:JvmName("JetPassServiceDAOKt")

package jetbrains.jetpass.dao.dnq.api

import java.util.UUID
import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.HeaderItem
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.ServiceDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.authority.JetPassAuthorityHolderMutableDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassRole
import jetbrains.jetpass.dao.dnq.api.security.JetPassServiceSecurity
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.onServiceCreateResetRoles
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName
import org.joda.time.DateTime

/**
 * Beans resolved lazily from the Spring context on first use, shared across this file.
 */
private val jetPass: JetPassMainApp by bean()
private val permissionCache: PermissionCache by bean()
private val hubPrincipalManager: HubPrincipalManager by bean()

/**
 * The services registered with the hub: created under their key, readable by their viewers, and
 * asked for their permissions through the permission cache.
 */
class JetPassServiceDAO(container: JetPassDAOContainer) : JetPassAuthorityHolderMutableDAO<Service, XdService>(container), ServiceDAO {
    override val entityType = XdService

    override val apiType: Class<Service> = Service::class.java

    private val serviceSecurity = JetPassServiceSecurity()

    override val security: Security<XdService> get() = serviceSecurity

    override val queryExecutor = QueryExecutor(XdService, security)

    override val keyFields = listOf(
        asKeyField(Service::getId),
        asKeyField(Service::getKey),
        asKeyField(Service::name)
    )

    override fun wrapEntity(xd: XdService): Service = JetPassService(xd, container)

    override fun resolveOrNull(id: String): XdService? = XdService.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdService::name.getDBName() eq name

    override fun canCreate(item: Service?): Boolean = serviceSecurity.canCreate(item?.id, item?.key)

    override fun createEntity(item: Service): XdService = XdService.new(item.key, item.name)

    /**
     * A new service takes the id and the secret that the item names (a new secret when it names none; the key is the
     * id when it names none) and is verified when its id or key is one of the verified service ids of the start; the
     * answer carries the secret, as the registering service reads it back.
     */
    override fun doCreate(item: Service): Service {
        val xd = createEntity(item)
        item.id?.let { xd.uuid = it }
        if (item.key == null) xd.key = xd.uuid
        val secret = item.secret ?: UUID.randomUUID().toString()
        xd.setSecret(secret)
        xd.trusted = jetPass.getAprioryVerifiedServiceIds().let { it.contains(xd.uuid) || it.contains(xd.key) }
        updateEntity(xd, item)
        onEntityCreated(xd)
        DnqUtils.currentTransientSession.flush()
        return JetPassService(xd, container, secret, true)
    }

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdService, item: Service) {
        item.name?.let { xd.name = it }
        item.key?.let { xd.key = it }
        item.applicationName?.let { xd.applicationName = it }
        item.vendor?.let { xd.vendor = it }
        item.version?.let { xd.version = it }
        item.releaseDate?.let { xd.releaseDate = DateTime(it.timeInMillis) }
        item.homeUrl?.let { xd.homeUrl = it }
        item.baseUrls?.let { xd.baseURLs = it }
        item.redirectUris?.let { xd.redirectURIs = it }
        item.userUriPattern?.let { xd.userUriPattern = it }
        item.groupUriPattern?.let { xd.groupUriPattern = it }
        item.iconUrl?.let { if (it != xd.iconURI) xd.icon = it.fromDataURI() }
        super.updateEntity(xd, item)
    }

    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery = permissionCache.service(authorityHolderId)

    private fun <T> updateService(serviceId: String, body: XdService.() -> T): T = daoTransaction(container) {
        resolve(serviceId, checkReadable = true, checkUpdatable = true).body()
    }

    /**
     * The resource of the item's id, or a new one made from the item, becomes the service's.
     */
    override fun addResource(serviceId: String, resource: Resource): Resource = updateService(serviceId) {
        val dao = container.jetPassResourceDAO
        val xdResource = resource.id?.let { dao.resolveOrNull(it) } ?: dao.createEntity(resource).also { dao.updateEntity(it, resource) }
        resources.add(xdResource)
        dao.wrapEntity(xdResource)
    }

    override fun removeResource(serviceId: String, resourceId: String) = updateService(serviceId) {
        resources.remove(container.jetPassResourceDAO.resolve(resourceId))
    }

    /**
     * The permission of the item's id, or a new one made from the item in this transaction (it is flushed as the
     * service's, which it needs), becomes the service's.
     */
    override fun addPermission(serviceId: String, permission: Permission): Permission = updateService(serviceId) {
        val dao = container.jetPassPermissionDAO
        val xdPermission = permission.id?.let { dao.resolveOrNull(it) } ?: dao.createEntity(permission).also { dao.updateEntity(it, permission) }
        permissions.add(xdPermission)
        dao.wrapEntity(xdPermission)
    }

    override fun removePermission(serviceId: String, permissionId: String) = updateService(serviceId) {
        permissions.remove(container.jetPassPermissionDAO.resolve(permissionId))
    }

    /**
     * The default role is the service's own: a new one with the role's key, name, description and
     * those of its permissions that exist; the service's default roles are then given to the roles of their keys as
     * at the service's creation.
     */
    override fun addDefaultRole(serviceId: String, role: Role): Role = updateService(serviceId) {
        val service = this
        val xdRole = XdDefaultRole.new {
            initUUID()
            key = role.key ?: XdBaseRole.keyFromName(role.name, true)
            name = role.name
            description = role.description
            this.service = service
        }
        role.permissions?.forEach { p -> p.id?.let { container.jetPassPermissionDAO.resolveOrNull(it) }?.let { xdRole.permissions.add(it) } }
        onServiceCreateResetRoles()
        JetPassRole(xdRole, container)
    }

    override fun removeDefaultRole(serviceId: String, roleId: String) = updateService(serviceId) {
        defaultRoles.asSequence().firstOrNull { it.uuid == roleId }?.delete()
        Unit
    }

    override fun addServiceViewer(serviceId: String, viewer: AuthorityHolder): AuthorityHolder = updateService(serviceId) {
        viewers.add(container.authHolderFromAPI(viewer) ?: throw ItemNotFoundException(viewer.javaClass.simpleName, viewer.id))
        viewer
    }

    override fun removeServiceViewer(serviceId: String, viewer: AuthorityHolder) = updateService(serviceId) {
        container.authHolderFromAPI(viewer)?.let { viewers.remove(it) }
        Unit
    }

    /**
     * One header item a service that the caller may read.
     */
    override fun getHeaderItems(): Sequence<HeaderItem> = daoTransaction(container, false) {
        ListSequence<HeaderItem>(security.filter(XdService.all()).asSequence().map { JetPassHeaderItem(it, container) }.toList())
    }

    override fun addUntrustedRedirectURI(service: Service, uri: UntrustedRedirectURI): UntrustedRedirectURI = daoTransaction(container) {
        resolve(service, checkReadable = true).addUntrustedRedirectUri(uri.redirectURI, uri.triedFrom, uri.triedAt)
    }

    override fun rejectUntrustedRedirectURI(service: Service, uri: UntrustedRedirectURI) = daoTransaction(container) {
        resolve(service, checkReadable = true, checkUpdatable = true).rejectUntrustedRedirectUri(uri.redirectURI)
    }

    override fun acceptUntrustedRedirectURI(service: Service, uri: UntrustedRedirectURI) = daoTransaction(container) {
        resolve(service, checkReadable = true, checkUpdatable = true).acceptUntrustedRedirectUri(uri.redirectURI)
    }
}
