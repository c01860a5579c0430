/*
 * Wraps the "resources" path of a REST root with create, lookup, paging, update, delete and
 * query-assist calls. Each call starts from the shared `resource` target, adds a field selection
 * from a FieldPartial and passes the optional tokenHolder to authenticate. Single-resource lookups
 * turn a 404 into null and rethrow any other WebApplicationException. Paged results are read into
 * the nested Page, whose list is never null.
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
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class ResourceClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {

    /**
     * Built once per client; every method below chains from this target.
     */
    val resource = rootResource.path("resources")

    fun createResource(
        newResource: ResourceJSON,
        partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): ResourceJSON {
        return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(
            Entity.json(newResource), ResourceJSON::class.java)
    }

    fun getResourcePage(
        filter: BaseFilter<*>? = null,
        partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): Page {
        // The total is asked for only when a filter exists and requests it, so a null filter means
        // no total.
        return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }

    fun getResource(
        resourceId: String,
        partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): ResourceJSON? {
        return try {
            resource.byProperty(null).id(resourceId).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                .get(ResourceJSON::class.java)
        } catch (ex: WebApplicationException) {
            // Only 404 maps to null; a 403, for example, is rethrown to the caller.
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
            null
        }
    }

    fun getResourceByName(
        name: String,
        partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): ResourceJSON? {
        return try {
            // Same lookup as getResource, but through the "byname" property and keyed by the name,
            // with the same 404-to-null rule.
            resource.byProperty("byname").id(name).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                .get(ResourceJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
            null
        }
    }

    fun updateResource(resourceId: String, patch: ResourceJSON) {
        resource.updateResource(resourceId, patch, tokenHolder)
    }

    fun deleteResource(resourceId: String, successorId: String? = null) {
        resource.deleteResource(resourceId, successorId, tokenHolder)
    }

    /**
     * The caret defaults to the end of the query: "name: a" gives 7, and a null query gives 0.
     */
    fun queryAssist(query: String?, caret: Int? = query?.length ?: 0, partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    @Suppress("unused")
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ResourceJSON>() {
        /**
         * Filled by field access from the "resources" element, and left null when that element is
         * absent.
         */
        @XmlElement(name = "resources")
        private var resourcesOrNull: List<ResourceJSON>? = null
        val resources: List<ResourceJSON>
        get() = resourcesOrNull ?: emptyList()
        /**
         * Returns the non-null view, so an empty page yields an empty list.
         */
        override fun getItems(): List<ResourceJSON> = resources
    }
}
