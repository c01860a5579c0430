/*
 * Serves the REST endpoints under /admin/group that list, read, create, rename and delete user
 * groups and manage the roles assigned to them. Each method first checks login or a specific
 * permission, then resolves the group by name through getGroupByName and returns either a bean or
 * a Response from created, updated or deleted. Creating a group and changing its roles call
 * waitForPermissionCacheRecalculation after the write and before the response. Role replacement
 * goes through replaceRole, which removes any existing assignment of that role and creates a fresh
 * one.
 */
package jetbrains.youtrack.rest.group

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import org.springframework.stereotype.Component

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.security.createRoleWithCheck
import jetbrains.youtrack.persistent.getVisibleGroupsSorted
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation
import jetbrains.youtrack.rest.role.getRoleByName
import jetbrains.youtrack.rest.role.getRoleNullable
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.assertHasPermission
import jetbrains.youtrack.rest.user.beans.UserRole

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList

@Component
@Path("/admin/group")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class AdminGroupResource : Resource {

    @GET
    @Path("/visible")
    fun getVisible(): List<UserGroupRef> {
        // Only a logged-in user is needed here, and the list is limited to groups visible to that
        // user, already sorted. By contrast, get below needs READ_USERGROUP and returns every
        // group sorted by name.
        IsLoggedInSecurityConstraint.check()
        return xdLoggedInUser.getVisibleGroupsSorted().toList().map { UserGroupRef(it) }
    }

    @GET
    fun get(): List<UserGroupRef> {
        assertHasPermission(Permission.READ_USERGROUP)
        return XdUserGroup.all().sortedBy(XdUserGroup::name).toList().map { UserGroupRef(it) }
    }

    @GET
    @Path("/{group}")
    fun getGroup(@PathParam("group") group: String): UserGroupBean {
        assertHasPermission(Permission.READ_USERGROUP)
        return UserGroupBean(getGroupByName(group))
    }

    @PUT
    @Path("/{group}")
    fun createGroup(
        @PathParam("group") group: String,
        @QueryParam("description") description: String?,
        @QueryParam("autoJoin") autoJoin: Boolean?
    ): Response {
        assertHasPermission(Permission.CREATE_USERGROUP)
        checkGroupDoesNotExist(group)
        XdUserGroup.new(group) {
            this.description = description
            // A missing autoJoin query parameter is null and becomes false here.
            addNewUser = autoJoin == true
        }
        waitForPermissionCacheRecalculation()
        return created(getUserGroupUrl(group))
    }

    @POST
    @Path("/{group}")
    fun updateGroup(
        @PathParam("group") group: String,
        @QueryParam("newName") newName: String?,
        @QueryParam("description") description: String?,
        @QueryParam("autoJoin") autoJoin: Boolean?
    ): Response {
        assertHasPermission(Permission.UPDATE_USERGROUP)
        val ug = getGroupByName(group)
        // Null query parameters leave the matching field unchanged, so a POST can update any
        // subset of description, autoJoin and name.
        if (description != null) {
            ug.description = description
        }
        if (autoJoin != null) {
            ug.addNewUser = autoJoin
        }
        val oldName = ug.name
        // An empty or unchanged newName skips the rename; otherwise the target name must be free
        // before it is assigned.
        if (!newName.isNullOrEmpty() && newName != oldName) {
            checkGroupDoesNotExist(newName)
            ug.name = newName
        }
        // The URL uses the name after any rename, so renaming dev to qa yields a URL ending in qa
        // while oldName stays dev.
        return updated(getUserGroupUrl(ug.name), oldName, newName)
    }

    @DELETE
    @Path("/{group}")
    fun deleteGroup(
        @PathParam("group") group: String
    ): Response {
        assertHasPermission(Permission.DELETE_USERGROUP)
        return deleted(getGroupByName(group), true)
    }

    @GET
    @Path("/{group}/role")
    fun getGroupRole(@PathParam("group") group: String): List<UserRole> {
        assertHasPermission(Permission.READ_USERGROUP)
        assertHasPermission(Permission.READ_ROLE)
        return getGroupByName(group).groupRoles.asIterable().map { UserRole(it.role.name, it.projects.asIterable()) }
    }

    @GET
    @Path("/{group}/role/{role}")
    fun getGroupRoleRole(@PathParam("group") group: String, @PathParam("role") role: String): UserRole {
        // Reading a single role assignment asks for UPDATE_USERGROUP rather than the READ
        // permissions used by getGroupRole.
        assertHasPermission(Permission.UPDATE_USERGROUP)
        val ug = getGroupByName(group)
        val ur = getRoleByName(ug, role)
        return UserRole(ur.role.name, ur.projects.asIterable())
    }

    @PUT
    @Path("/{group}/role/{role}")
    fun putGroupRoleRole(
        @PathParam("group") group: String,
        @PathParam("role") role: String,
        userRole: UserRole
    ): Response {
        assertHasPermission(Permission.UPDATE_USERGROUP)
        val ug = getGroupByName(group)
        // The role that gets replaced is named by the body's name; the role path parameter is only
        // used to build the returned URL.
        replaceRole(ug, userRole)
        waitForPermissionCacheRecalculation()
        return created(getUserRoleUrl(group, role))
    }

    @DELETE
    @Path("/{group}/role/{role}")
    fun deleteGroupRoleRole(
        @PathParam("group") group: String,
        @PathParam("role") role: String
    ): Response {
        assertHasPermission(Permission.UPDATE_USERGROUP)
        val ug = getGroupByName(group)
        val ur = getRoleByName(ug, role)
        ur.delete()
        waitForPermissionCacheRecalculation()
        return Response.ok().build()
    }

    /**
     * Rebuilds one role assignment of the group from a UserRole body. Example: name Developer with
     * project keys A and Z, where only A exists, deletes any current Developer assignment of the
     * group and creates one covering A. An empty but non-null projectRef list gives an assignment
     * with no projects.
     */
    private fun replaceRole(
        ug: XdUserGroup,
        userRoleJaxb: UserRole
    ) {

        val r = getRoleByName(userRoleJaxb.name)

        // Without project refs the role applies to all projects; unknown project keys are skipped
        val projectRef = userRoleJaxb.projectRef
        val projects = if (projectRef == null) {
            XdProject.all().asIterable()
        } else
            projectRef.map { XdProject.findByKey(it.id) }.filterNotNull()

        val roleNullable = getRoleNullable(ug, userRoleJaxb.name)
        roleNullable?.delete()
        createRoleWithCheck(r, projects, ug.groupRoles) { role = r; userGroup = ug }
    }

}
