@file:JvmName("JetPassServiceDAOKt")

package jetbrains.jetpass.dao.dnq.api

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.authority.JetPassAuthorityHolderMutableDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassServiceSecurity
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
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
class JetPassServiceDAO(container: JetPassDAOContainer) : JetPassAuthorityHolderMutableDAO<Service, XdService>(container) {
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
        super.updateEntity(xd, item)
    }

    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery = permissionCache.service(authorityHolderId)
}
