/*
 * Wraps a JAX-RS WebTarget for the roles collection and turns role and role-permission operations
 * into JSON HTTP calls. Each method starts from the shared resource target and appends path
 * segments, field selection and query parameters. It then attaches the optional token holder,
 * sends the request and reads the reply into RoleJSON, PermissionJSON or a page class.
 * PermissionClient comes from getPermissionsClient and works the same way one level deeper, on a
 * role's target.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * Structure:
 *
 * #/roles (Role)
 *      - /#/ ([RoleJSON.id])
 *              - /#/permissions (Permission)
 *                      - /#/ ([PermissionJSON.id])
 */
class RoleClient constructor(rootResource: WebTarget,
                             val tokenHolder: TokenHolder<*>? = null)
{
    /**
     * WebTarget.path returns a new target, so rootResource is left unchanged and every request
     * below builds from this one.
     */
    val resource = rootResource.path("roles")


    /**
     * The role goes as the JSON body of a POST. The default partial names only Partial.Role.ID.
     */
    fun createRole(newRoleJSON: RoleJSON, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON {
        return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(newRoleJSON), RoleJSON::class.java)
    }

    /**
     * Paging parameters come from filter. The second fieldsParam argument is true only when a
     * filter is given and its isTotalRequested is set, so a null filter gives false.
     */
    fun getRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): Page {
        val target = resource.pageParams(filter)

        return target
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON().authenticate(tokenHolder)
                .get(Page::class.java)
    }

    fun getRole(roleId: String, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON? {
        // a missing role yields null, other errors are rethrown
        return try {
            // JAX-RS get(Class) throws WebApplicationException for a non-success status, which the
            // catch below depends on.
            resource
                    .byProperty(null).id(roleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                    .get(RoleJSON::class.java)
        } catch (ex: WebApplicationException) {
            // For example, a 404 becomes null, while a 403 or 500 is rethrown unchanged.
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
                throw ex
            }
            null
        }
    }

    fun getRoleByName(name: String, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON? {
        // a missing role yields null, other errors are rethrown
        return try {
            // Same as getRole, but the name argument goes through byProperty("byname") instead of
            // byProperty(null).
            resource
                    .byProperty("byname").id(name).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                    .get(RoleJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
                throw ex
            }
            null
        }
    }

    fun updateRole(roleId: String, patch: RoleJSON) {
        resource.updateResource(roleId, patch, tokenHolder)
    }

    fun deleteRole(roleId: String, successorId: String? = null) {
        resource.deleteResource(roleId, successorId, tokenHolder)
    }

    fun reset(roleId: String, service: ServiceJSON, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON {
        return resource
                .id(roleId).path("reset").fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                .post(Entity.json(service), RoleJSON::class.java)
    }

    /**
     * add and remove may each be null and are passed to queryParamEscaped as given. The service
     * travels as the POST body.
     */
    fun updateServicePermissions(roleId: String, add: Boolean?, remove: Boolean?, service: ServiceJSON, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON {
        return resource
                .id(roleId).path("servicepermissions").fieldsParam(partial).queryParamEscaped("add", add).queryParamEscaped("remove", remove).requestJSON().authenticate(tokenHolder)
                .post(Entity.json(service), RoleJSON::class.java)
    }

    @Deprecated("Replace with updateServicePermissions()", ReplaceWith("updateServicePermissions(roleId, add, remove, entity, partial)"))
    fun servicepermissions(roleId: String, add: Boolean?, remove: Boolean?, entity: ServiceJSON, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON {
        // Forwards its arguments unchanged, with entity as the service.
        return updateServicePermissions(roleId, add, remove, entity, partial)
    }

    /**
     * caret defaults to the end of the query, and a null query gives 0. For example, the query
     * "name: a" yields caret 7.
     */
    fun queryAssist(query: String?, caret: Int? = query?.length ?: 0, partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    fun merge(key: String? = null, name: String? = null, description: String? = null, roles: Array<RoleJSON>, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON {
        // key, name and description go as query parameters, and the roles array is the JSON body.
        val target = resource.path("merge")
                .fieldsParam(partial)
                .queryParamEscaped("key", key).queryParamEscaped("name", name).queryParamEscaped("description", description)

        return target.requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(roles), RoleJSON::class.java)
    }

    fun getPermissionsClient(roleId: String): PermissionClient {
        // No request is made here. The child client shares this token holder and is rooted at the
        // role's target.
        return PermissionClient(resource.id(roleId), tokenHolder)
    }


    /**
     * XmlAccessType.FIELD binds the private roleList field directly, so the "roles" element lands
     * there without a setter.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page: BasePage<RoleJSON>() {

        @XmlElement(name = "roles")
        private var roleList: List<RoleJSON>? = null

        /**
         * Both roles and getItems map an absent list to an empty one, so callers never get null.
         */
        val roles: List<RoleJSON>
            get() = roleList ?: emptyList()

        override fun getItems(): List<RoleJSON> = roleList ?: emptyList()
    }


    /**
     * @param idResource - role resource with ID specified
     */
    class PermissionClient(idResource: WebTarget,
                           val tokenHolder: TokenHolder<*>?)
    {

        /**
         * Appends "permissions" to the role target that getPermissionsClient passes in.
         */
        val resource = idResource.path("permissions")

        fun addPermission(permission: PermissionJSON, partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)): PermissionJSON {
            return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(permission), PermissionJSON::class.java)
        }

        fun getPermissionPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)): Page {
            val target = resource.pageParams(filter)

            return target
                    .fieldsParam(partial, filter?.isTotalRequested ?: false)
                    .requestJSON().authenticate(tokenHolder)
                    .get(Page::class.java)
        }

        fun getPermission(id: String, partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)): PermissionJSON {
            // There is no catch here, so a 404 or any other error status surfaces as the exception
            // thrown by get.
            return resource
                    .id(id).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                    .get(PermissionJSON::class.java)
        }

        fun removePermission(id: String) {
            resource.removeSubresource(id, tokenHolder)
        }

        /**
         * Binds like RoleClient.Page, but the list arrives under "permissions" and is again never
         * exposed as null.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page: BasePage<PermissionJSON>() {

            @XmlElement(name = "permissions")
            private var permissionList: List<PermissionJSON>? = null

            val permissions: List<PermissionJSON>
                get() = permissionList ?: emptyList()

            override fun getItems(): List<PermissionJSON> = permissionList ?: emptyList()
        }
    }
}
