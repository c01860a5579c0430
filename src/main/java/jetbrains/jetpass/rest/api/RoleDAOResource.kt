/*
 * Exposes roles at /roles through the generic mutable DAO resource, backed by the API's role DAO.
 * Each role's entity subresource carries one link, for the role's permissions, which a separate
 * function builds.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.dnq.api.security.JetPassRoleDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.RoleJSON

/**
 * The roles of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/roles")
@OAuth
class RoleDAOResource : MutableDAOResource<Role, RoleJSON, JetPassRoleDAO>() {

    /**
     * Read from api on every access rather than kept in the resource.
     */
    override val dao: JetPassRoleDAO get() = api.roleDAO

    /**
     * The key is not used here; the entity is reached only through resolve.
     */
    override fun createEntitySubResource(key: String, resolve: () -> Role) = RoleDAOEntitySubresource(resolve)

    @OAuth
    inner class RoleDAOEntitySubresource(resolve: () -> Role) : MutableDAOEntitySubresource(resolve) {
        // The outer resource and this subresource are both handed over so that the link can reach
        // the role DAO.
        override val links: List<LinkDAOSubresource<*, *>> = listOf(RoleDAOResourceRoleDAOEntitySubresourceLinksClosure(this@RoleDAOResource, this))
    }
}
