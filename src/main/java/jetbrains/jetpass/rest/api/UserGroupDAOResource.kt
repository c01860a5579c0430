package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.dto.UserGroupJSON

/**
 * The user groups of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/usergroups")
@OAuth
class UserGroupDAOResource : MutableDAOResource<UserGroup, UserGroupJSON, JetPassUserGroupDAO>() {

    override val dao: JetPassUserGroupDAO get() = api.userGroupDAO

    /** The root group (all users), which the permission cache of a remote client reads. */
    @GET
    @Path("/root")
    @Produces("application/json;charset=UTF-8")
    fun getRoot(@Context request: HttpServletRequest): UserGroupJSON = restDAOAction(request) { dao.rootUserGroup }

    override fun createEntitySubResource(key: String, resolve: () -> UserGroup) = UserGroupDAOEntitySubresource(resolve)

    @OAuth
    inner class UserGroupDAOEntitySubresource(resolve: () -> UserGroup) : MutableDAOEntitySubresource(resolve) {
        override val links: List<LinkDAOSubresource<*, *>> = listOf(
            UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure(this@UserGroupDAOResource, this),
            UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure2(this@UserGroupDAOResource, this),
            UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure3(this@UserGroupDAOResource, this)
        )
    }
}
