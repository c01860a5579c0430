/*
 * Offers create, read, update, delete and query calls on the "permissions" sub-resource of a
 * JAX-RS WebTarget. Every request starts from the one shared resource target, asks for JSON and is
 * authenticated with the optional token holder; updates and deletes go through shared helpers that
 * take the same target and token holder. Lookups by ID or by name map a 404 to null, and the cache
 * call reads a bare JSON list instead of a page.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.GenericType
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.CachedPermissionJSON
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class PermissionClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("permissions")

    fun createPermission(
        newPermission: PermissionJSON,
        partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)
    ): PermissionJSON {
        // The partial picks which fields the server returns for the created permission; by default
        // only the ID partial is used.
        val request = resource.fieldsParam(partial).requestJSON()
        return request.authenticate(tokenHolder).post(Entity.json(newPermission), PermissionJSON::class.java)
    }

    fun getPermissionPage(
        filter: BaseFilter<*>? = null,
        partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)
    ): Page {
        val request = resource.pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested == true).requestJSON()
        return request.authenticate(tokenHolder).get(Page::class.java)
    }

    fun getPermission(
        permissionId: String,
        partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)
    ): PermissionJSON? {
        return try {
            resource.byProperty(null).id(permissionId).fieldsParam(partial).requestJSON()
                    .authenticate(tokenHolder).get(PermissionJSON::class.java)
        }
        catch (ex: WebApplicationException) {
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            }
            else {
                throw ex
            }
        }
    }

    fun getPermissionByName(
        name: String,
        partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)
    ): PermissionJSON? {
        return try {
            // The lookup goes through the "byname" property rather than the null property used by
            // getPermission, so the same 404-to-null handling applies to names.
            resource.byProperty("byname").id(name).fieldsParam(partial).requestJSON()
                    .authenticate(tokenHolder).get(PermissionJSON::class.java)
        }
        catch (ex: WebApplicationException) {
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            }
            else {
                throw ex
            }
        }
    }

    fun updatePermission(permissionId: String, patch: PermissionJSON) {
        this.resource.updateResource(permissionId, patch, this.tokenHolder)
    }

    /**
     * successorId is optional; when omitted, null is handed to deleteResource.
     */
    fun deletePermission(permissionId: String, successorId: String? = null) {
        this.resource.deleteResource(permissionId, successorId, this.tokenHolder)
    }

    /**
     * As in the other clients, caret defaults to the query length, for example 3 for "abc", and to
     * 0 when query is null.
     */
    fun queryAssist(
        query: String?,
        caret: Int? = query?.length ?: 0,
        partial: FieldPartial<Partial.QueryAssist>? = null
    ): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    /**
     * Returns the cached permissions that match the specified query and principal.
     *
     * @param query a query
     * @param principal a principal ID
     */
    fun cache(
        query: String? = null,
        principal: String? = null,
        partial: FieldPartial<Partial.CachedPermission>? = null
    ): List<CachedPermissionJSON> {
        // query and principal are added through queryParamEscaped; either may be null.
        val request =
            resource.path("cache").fieldsParam(partial).queryParamEscaped("query", query)
                    .queryParamEscaped("principal", principal).requestJSON()
        // The anonymous GenericType subclass keeps the List<CachedPermissionJSON> type argument
        // available at runtime, which a plain class literal would lose to erasure.
        return request.authenticate(tokenHolder).get(object :
            GenericType<List<CachedPermissionJSON>>() {})
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<PermissionJSON>() {
        /**
         * If the response has no "permissions" element the field stays null and both getters fall
         * back to an empty list.
         */
        @XmlElement(name = "permissions")
        private var permissions: List<PermissionJSON>? = null

        fun getPermissions(): List<PermissionJSON> {
            return permissions ?: emptyList()
        }

        override fun getItems(): List<PermissionJSON> {
            return permissions ?: emptyList()
        }
    }
}
