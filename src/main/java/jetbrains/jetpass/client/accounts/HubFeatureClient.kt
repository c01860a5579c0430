/*
 * Client for the hub features REST resource, rooted at hubfeatures under the given target and
 * authenticated with an optional token holder shared by every call. Reads go through the paging,
 * field and auth helpers, and page replies are bound to the nested Page type.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.GenericType
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.EnabledFeaturesJSON
import jetbrains.jetpass.rest.dto.HubFeatureJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class HubFeatureClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("hubfeatures")

    /**
     * Paging parameters come first, then fields, with the total field added when the filter asks
     * for a total.
     */
    fun getHubFeaturePage(filter: BaseFilter<*>?=null, partial: FieldPartial<Partial.HubFeature>? = null): Page =
        resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)

    fun getHubFeature(hubFeatureId: String, partial: FieldPartial<Partial.HubFeature>? = null): HubFeatureJSON? =
        try {
            resource.byProperty(null).id(hubFeatureId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(HubFeatureJSON::class.java)
        } catch (ex: WebApplicationException) {
            // A 404 means no such feature and gives null; any other error status is rethrown.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            } else throw ex
        }

    fun updateHubFeature(hubFeatureId: String, patch: HubFeatureJSON) = resource.updateResource(hubFeatureId, patch, tokenHolder)

    /**
     * Each key becomes a repeated "key" query parameter on the enabled sub-path.
     */
    fun enabled(key: List<String>? = null, partial: FieldPartial<Partial.EnabledFeatures>? = null): EnabledFeaturesJSON {
        val resourcePath = resource.path("enabled")
        // The anonymous GenericType subclass carries the reply type to the JSON reader.
        return resourcePath.fieldsParam(partial).multiQueryParamEscaped("key", key).requestJSON().authenticate(tokenHolder).get(object : GenericType<EnabledFeaturesJSON>() {})
    }

    /**
     * Field access binds the private list to the "hubfeatures" element of the page JSON.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<HubFeatureJSON>() {
        @XmlElement(name = "hubfeatures") private var hubfeatures: List<HubFeatureJSON>? = null
        /**
         * Both getters give an empty list when the reply had no hubfeatures element.
         */
        fun getHubfeatures(): List<HubFeatureJSON> = hubfeatures.orEmpty()
        override fun getItems(): List<HubFeatureJSON> = hubfeatures.orEmpty()
    }
}
