package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource

/**
 * The resources that the services keep in projects, read with the rights on their service.
 */
class JetPassResourceDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<Resource, XdResource>(container) {
    override val entityType = XdResource

    override val apiType: Class<Resource> = Resource::class.java

    private val resourceSecurity = JetPassResourceSecurity()

    override val security: Security<XdResource> get() = resourceSecurity

    override val queryExecutor = QueryExecutor(XdResource, security)

    override fun wrapEntity(xd: XdResource): Resource = JetPassResource(xd, container)

    override fun resolveOrNull(id: String): XdResource? = XdResource.resolve(id)
}
