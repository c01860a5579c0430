/*
 * Stores and looks up resources for the DAO layer. Creation is allowed through the rights on the
 * service, fields are copied from the API item, and lookups go by service key and resource key.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.security.ResourceDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.and
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

/**
 * The resources that the services keep in projects, read with the rights on their service.
 */
class JetPassResourceDAO(container: JetPassDAOContainer) : JetPassNamedMutableDAO<Resource, XdResource>(container), ResourceDAO {
    override val entityType = XdResource

    override val apiType: Class<Resource> = Resource::class.java

    private val resourceSecurity = JetPassResourceSecurity()

    override val security: Security<XdResource> get() = resourceSecurity

    override val queryExecutor = QueryExecutor(XdResource, security)

    override fun wrapEntity(xd: XdResource): Resource = JetPassResource(xd, container)

    override fun resolveOrNull(id: String): XdResource? = XdResource.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdResource::name.getDBName() eq name

    /**
     * A resource is created by whoever may update the service that is to hold it.
     */
    override fun canCreate(item: Resource?): Boolean =
        resourceSecurity.canCreate(item?.service?.let { container.jetPassServiceDAO.resolveOrNull(it) })

    /**
     * The entity starts empty; updateEntity is what fills in its key, name, type, home URL,
     * service and project from the item.
     */
    override fun createEntity(item: Resource): XdResource = XdResource.new()

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdResource, item: Resource) {
        item.key?.let { xd.key = it }
        item.name?.let { xd.name = it }
        item.type?.let { xd.type = it }
        item.homeUrl?.let { xd.homeUrl = it }
        // The service and project are looked up through their own DAOs from the item's references.
        item.service?.let { xd.service = container.jetPassServiceDAO.resolve(it) }
        item.project?.let { xd.project = container.jetPassProjectDAO.resolve(it) }
    }

    /**
     * Returns null when no service has the key, when that service holds no resource with the key,
     * or when the caller may not read the resource. Only the first service with the key is
     * searched.
     */
    override fun getByKey(service: String, key: String): Resource? = legacyTransactional {
        XdService.query(XdService::key eq service).firstOrNull()?.let { xdService ->
            xdService.resources.query(XdResource::key eq key).firstOrNull()
        }?.takeIf { security.canRead(it) }?.let { wrapEntity(it) }
    }

    /**
     * An unknown service key gives an empty sequence rather than null.
     */
    override fun getByKey(service: String): Sequence<Resource> = legacyTransactional {
        XdService.query(XdService::key eq service).firstOrNull()?.resources?.toSequence(this)
            ?: XdResource.emptyQuery().toSequence(this)
    }
}
