/*
 * Serves REST endpoints under /admin/role that list, read, create and rename roles and read, grant
 * and revoke their permissions, as XML or JSON. Each handler checks login and then READ_ROLE for
 * reads or MANAGE_ROLE for changes before it looks up the stored XdRole named in the path. Reads
 * map entities onto RoleRef, Role and Permission objects, while writes change the entity inside
 * the class-wide transaction and answer with a created, updated or plain OK response.
 */
package jetbrains.youtrack.rest.role

import java.util.Locale

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.assertHasPermission

import org.springframework.stereotype.Component

@Component
@Path("/admin/role")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class AdminRoleResource : Resource {
  @GET
  fun get(): List<RoleRef> {
    // Every handler runs the login check and then the permission assertion before it touches any
    // role.
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.READ_ROLE)

    // Lower-casing with Locale.ROOT gives a case-insensitive order that does not depend on the
    // server locale, e.g. "admin", "Developer", "observer" come out in that order.
    return XdRole.all().asIterable()
      .sortedBy { it.name.toLowerCase(Locale.ROOT) }
      .map { RoleRef(it.name) }
  }

  @GET
  @Path("/{role}")
  fun getRole(@PathParam("role") role: String): Role {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.READ_ROLE)

    return getRoleByName(role).let { Role(it.name, it.description) }
  }

  @PUT
  @Path("/{role}")
  fun putRole(@PathParam("role") role: String, @QueryParam("description") description: String): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.MANAGE_ROLE)

    // The name is checked against existing roles before the entity is created, so this call has to
    // stay ahead of XdRole.new.
    checkRoleDoesntExist(role)

    XdRole.new(XdBaseRole.keyFromName(role, true), role).description = description

    return created(getRoleUrl(role))
  }

  @POST
  @Path("/{role}")
  fun postRole(@PathParam("role") role: String, @QueryParam("newName") newName: String?, @QueryParam("description") description: String?): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.MANAGE_ROLE)

    // Both changes are optional and independent: a non-null description replaces the old one even
    // when it is empty. A rename happens only for a non-empty newName that differs from the
    // current name, e.g. newName "" or equal to the name leaves the name as it is.
    getRoleByName(role).let { r ->
      if (description != null) {
        r.description = description
      }

      // The name is captured before any rename so that the response can report both the old and
      // the new name.
      val oldName = r.name
      if (newName != null && !newName.isEmpty() && newName != oldName) {
        checkRoleDoesntExist(newName)
        r.name = newName
      }

      return updated(getRoleUrl(role), oldName, newName)
    }
  }

  @GET
  @Path("/{role}/permission")
  fun getRolePermission(@PathParam("role") role: String): List<Permission> {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.READ_ROLE)

    // Stored permissions whose key matches no value of the core Permission enum are dropped by
    // mapNotNull instead of failing the request.
    return getRoleByName(role).permissions.asIterable()
        .mapNotNull { p -> jetbrains.youtrack.core.security.Permission.values().find { it.key == p.key } }
        .map { Permission(it.name, it.visibleName) }
  }

  @POST
  @Path("/{role}/permission/{permission}")
  fun postRolePermissionPermission(@PathParam("role") role: String, @PathParam("permission") permission: String): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.MANAGE_ROLE)

    getRoleByName(role).let {
      getPermission(permission).let { p ->
        it.addPermission(p)

        waitForPermissionCacheRecalculation()
        return Response.ok().build()
      }
    }
  }

  @DELETE
  @Path("/{role}/permission/{permission}")
  fun deleteRolePermissionPermission(@PathParam("role") role: String, @PathParam("permission") permission: String): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(jetbrains.youtrack.core.security.Permission.MANAGE_ROLE)

    getRoleByName(role).let {
      getPermission(permission).let { p ->
        it.removePermission(p)

        waitForPermissionCacheRecalculation()
        return Response.ok().build()
      }
    }
  }
}
