/*
 * Exposes services at /services through the generic mutable DAO resource and gives each service
 * entity three links: Viewer, Permission and DefaultRole. Each link lists one property of the
 * service as children keyed by id. Each link adds and removes through the service DAO, service id
 * first. The link objects are declared inline in the entity subresource, so they use its dao
 * directly rather than receiving the resource as a parameter.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Path

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.dnq.api.JetPassServiceDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.ServiceJSON

/**
 * The services of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth. A service's `viewers` (the user groups and teams that see it), its `permissions` and its `defaultroles` are its
 * sub-collections.
 */
@Path("/services")
@OAuth
class ServiceDAOResource : MutableDAOResource<Service, ServiceJSON, JetPassServiceDAO>() {

    /**
     * Read from api on every access rather than kept in the resource.
     */
    override val dao: JetPassServiceDAO get() = api.serviceDAO

    /**
     * The key is not used here; the entity is reached only through resolve.
     */
    override fun createEntitySubResource(key: String, resolve: () -> Service) = ServiceDAOEntitySubresource(resolve)

    @OAuth
    inner class ServiceDAOEntitySubresource(resolve: () -> Service) : MutableDAOEntitySubresource(resolve) {
        // Declared inline, so dao here resolves to the outer resource's service DAO.
        override val links: List<LinkDAOSubresource<*, *>> = listOf(object : LinkDAOSubresource<AuthorityHolder, AuthorityHolderJSON>("Viewer") {
            override val linkDAO = object : LinkDAO<Service, AuthorityHolder, AuthorityHolderJSON>() {
                // viewers, permissions and defaultRoles are returned as they are, with no null
                // fallback such as the role and team links apply.
                override fun Service.getChildren(request: HttpServletRequest): Iterable<AuthorityHolder> = viewers
                override val AuthorityHolder.childKey: String get() = id
                // Viewers go to the DAO as whole objects for both adding and removing, which
                // differs from the other two links.
                override fun Service.addChild(child: AuthorityHolder, request: HttpServletRequest) = dao.addServiceViewer(id, child)
                // These overrides are expression bodies, so their return types come from the DAO
                // methods called.
                override fun Service.removeChild(child: AuthorityHolder, request: HttpServletRequest) = dao.removeServiceViewer(id, child)
            }
        }, object : LinkDAOSubresource<Permission, PermissionJSON>("Permission") {
            override val linkDAO = object : LinkDAO<Service, Permission, PermissionJSON>() {
                override fun Service.getChildren(request: HttpServletRequest): Iterable<Permission> = permissions
                override val Permission.childKey: String get() = id
                // Adding hands over the whole permission, but removal passes only its id.
                override fun Service.addChild(child: Permission, request: HttpServletRequest) = dao.addPermission(id, child)
                override fun Service.removeChild(child: Permission, request: HttpServletRequest) = dao.removePermission(id, child.id)
            }
        }, object : LinkDAOSubresource<Role, RoleJSON>("DefaultRole") {
            override val linkDAO = object : LinkDAO<Service, Role, RoleJSON>() {
                override fun Service.getChildren(request: HttpServletRequest): Iterable<Role> = defaultRoles
                override val Role.childKey: String get() = id
                // Same split as for permissions: adding takes the role, removing takes only its
                // id.
                override fun Service.addChild(child: Role, request: HttpServletRequest) = dao.addDefaultRole(id, child)
                override fun Service.removeChild(child: Role, request: HttpServletRequest) = dao.removeDefaultRole(id, child.id)
            }
        })
    }
}
