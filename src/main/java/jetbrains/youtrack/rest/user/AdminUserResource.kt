/*
 * Exposes admin REST endpoints under /admin/user for listing, reading, creating and updating
 * users, managing their group membership and reading their roles. Every endpoint first requires a
 * logged-in caller, then asserts the permissions its action needs before touching data. Listing
 * passes optional group, role, project and permission names through find, then sorts and pages the
 * result. createUser and the group add/remove endpoints call waitForPermissionCacheRecalculation
 * before replying. post updates an existing user or creates one, then flushes before returning the
 * bean.
 */
package jetbrains.youtrack.rest.user

import javax.ws.rs.BadRequestException
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.persistent.fixLogin
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.group.UserGroupRef
import jetbrains.youtrack.rest.group.getGroupByName
import jetbrains.youtrack.rest.role.getRoleByName
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.beans.UserBean
import jetbrains.youtrack.rest.user.beans.UserRef
import jetbrains.youtrack.rest.user.beans.UserRole
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation

import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
@Path("/admin/user")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class AdminUserResource : Resource {
    @GET
    operator fun get(
        @QueryParam("group") group: String?,
        @QueryParam("role") role: String?,
        @QueryParam("project") project: String?,
        @QueryParam("permission") permission: String?,
        @QueryParam("start") start: Int?
    ): List<UserRef> {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_USER)
        val users = find(group, role, project, permission).sortedBy { it.login }
        // Sorting covers the whole filtered sequence before paging, so pages follow login order.
        // Each page holds at most 10 users: start=20 skips the first 20 and returns the 21st to
        // 30th. A null start counts as 0, and a negative start makes drop throw
        // IllegalArgumentException.
        val result = users.drop(start ?: 0).take(10).toList()
        return result.map { UserRef(it) }
    }

    @GET
    @Path("/{login}")
    fun getByLogin(@Transformer("userByLogin") @PathParam("login") user: XdUser): UserBean {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_USER)
        return UserBean(user)
    }

    @PUT
    @Path("/{login}")
    fun createUser(
        @PathParam("login") login: String,
        @QueryParam("fullName") fullName: String?,
        @QueryParam("email") email: String?,
        @QueryParam("jabber") jabber: String?,
        @QueryParam("password") password: String?
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.CREATE_USER, null)

        // The full name falls back to the login when absent, and a password is generated when the
        // request gives none.
        val user = XdUser.new {
            this.login = login
            this.fullName = fullName ?: login
            this.email = email
            this.jabberAccountName = jabber
            password?.let { PasswordGenerator.setFor(this, it) } ?: PasswordGenerator.generateFor(this)
        }
        user.fixLogin()
        waitForPermissionCacheRecalculation()
        // The location uses user.login as read after fixLogin, not the path parameter, so it
        // reflects whatever fixLogin left in place.
        return created(getUserUrl(user.login))
    }

    @POST
    fun post(
        @QueryParam("login") login: String,
        @QueryParam("fullName") fullName: String?,
        @QueryParam("email") email: String?,
        @QueryParam("jabber") jabber: String?
    ): UserBean {
        IsLoggedInSecurityConstraint.check()

        assertHasPermission(Permission.CREATE_USER)
        // This acts as an upsert. An existing user with this login is reused. Otherwise a new user
        // is created with a generated password, and the login serves as the full name when none is
        // given.
        val user = XdUser.findUser(login) ?: XdUser.new {
            this.login = login
            this.email = email
            this.fullName = fullName ?: login
            PasswordGenerator.generateFor(this)
        }

        // Only non-empty values overwrite stored ones. For an existing user, a missing or empty
        // parameter keeps the stored value; for example, email= keeps the old email.
        if (!fullName.isNullOrEmpty()) {
            user.fullName = fullName
        }

        if (!email.isNullOrEmpty()) {
            user.email = email
        }

        // The creation block does not set the jabber account, so for a new user this is the only
        // place it is assigned.
        if (!jabber.isNullOrEmpty()) {
            user.jabberAccountName = jabber
        }

        // Flushes the changes made above before the returned bean is built from the user.
        flush()
        return UserBean(user)
    }

    @GET
    @Path("/{login}/group")
    fun getUserGroups(@Transformer("userByLogin") @PathParam("login") user: XdUser): List<UserGroupRef> {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_USER)
        assertHasPermission(Permission.READ_USERGROUP)
        // The all-users group is appended after the user's stored groups, so it always ends the
        // list.
        return (user.groups.toList() + xdAllUsersGroup).map { UserGroupRef(it) }
    }

    @POST
    @Path("/{login}/group/{group}")
    fun addUserToGroup(
        @Transformer("userByLogin") @PathParam("login") user: XdUser,
        @PathParam("group") group: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.UPDATE_USER, null)
        assertHasPermission(Permission.READ_USERGROUP, null)
        val ug = getGroupByName(group)
        security.addUserToUserGroup(user, ug)
        waitForPermissionCacheRecalculation()
        return Response.ok().build()
    }

    @DELETE
    @Path("/{login}/group/{group}")
    fun removeUserFromGroup(
        @Transformer("userByLogin") @PathParam("login") user: XdUser,
        @PathParam("group") group: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.UPDATE_USER)
        assertHasPermission(Permission.READ_USERGROUP)
        val ug = getGroupByName(group)
        security.removeUserFromUserGroup(user, ug)
        waitForPermissionCacheRecalculation()
        return Response.ok().build()
    }

    @GET
    @Path("/{login}/role")
    fun getLoginRole(@Transformer("userByLogin") @PathParam("login") user: XdUser): List<UserRole> {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_USER)
        assertHasPermission(Permission.READ_ROLE)
        val roles = getUserRolesLegacy(user)
        return roles.map { UserRole(it.role.name, it.projects.toList()) }
    }

    /**
     * Each non-empty name is turned into its entity, and a null or empty name means no filter for
     * that criterion. With no parameters, all four nulls are passed on to getFilteredUsers.
     */
    private fun find(group: String?, role: String?, project: String?, permission: String?): Sequence<XdUser> {
        val userGroup = if (group.isNullOrEmpty()) null else getGroupByName(group)
        val userRole = if (role.isNullOrEmpty()) null else getRoleByName(role)
        val userProject = if (project.isNullOrEmpty()) {
            null
        } else {
            // An unknown project key ends the request with BadRequestException, which JAX-RS maps
            // to HTTP 400.
            XdProject.findByKey(project) ?: throw BadRequestException("Project with key $project doesn't exist")
        }
        // The permission text is resolved with Permission.valueOf, so it must be a constant name
        // spelled exactly.
        val userPermission = if (permission.isNullOrEmpty()) null else Permission.valueOf(permission)

        return getFilteredUsers(userGroup, userRole, userProject, userPermission)
    }
}
