/*
 * Wraps the userdetails REST collection under a given root target with calls to create, page,
 * fetch, update, delete, query-assist and revoke. Each call builds its request from resource and
 * may add field-selection or paging parameters through shared extension helpers. It then passes
 * through authenticate with the optional tokenHolder before sending or reading JSON. Paged results
 * decode into the nested Page class, whose item list falls back to empty when the response omits
 * it.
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
import jetbrains.jetpass.client.accounts.Partial.Details
import jetbrains.jetpass.client.accounts.Partial.QueryAssist
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class UserDetailClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("userdetails")

    fun createUserDetail(newUserDetails: DetailsJSON, partial: FieldPartial<Details>? = Partial.details(Details.ID)): DetailsJSON {
        return resource.fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(newUserDetails), DetailsJSON::class.java)
    }

    /**
     * The total-count flag passed to fieldsParam comes from the filter and is false when no filter
     * is given.
     */
    fun getUserDetailPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Details>? = Partial.details(Details.ID)): UserDetailClient.Page {
        return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(UserDetailClient.Page::class.java)
    }

    /**
     * Returns null only when the server answers 404; any other WebApplicationException is rethrown
     * to the caller.
     */
    fun getUserDetail(userDetailId: String, partial: FieldPartial<Details>? = Partial.details(Details.ID)): DetailsJSON? {
        try {
            return resource.byProperty(null).id(userDetailId).fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(DetailsJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
        }

        return null
    }

    fun updateUserDetail(userDetailId: String, patch: DetailsJSON) {
        resource.updateResource(userDetailId, patch, tokenHolder)
    }

    fun deleteUserDetail(userDetailId: String, successorId: String? = null) {
        resource.deleteResource(userDetailId, successorId, tokenHolder)
    }

    /**
     * caret defaults to the query length, so for query "ab" it is 2, and with no query it is 0.
     */
    fun queryAssist(query: String? = null, caret: Int? = (query?.length ?: 0), partial: FieldPartial<QueryAssist>? = null): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    /**
     * Posts an empty JSON string body to the revoke subpath of the given id and does not read the
     * response.
     */
    fun revoke(userDetailId: String) {
        resource.id(userDetailId).path("revoke")
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(""))
    }

    /**
     * Field access lets JAXB fill the private list from the userdetails element; both userdetails
     * and getItems expose that list, or an empty one if the element was absent.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<DetailsJSON>() {
        @XmlElement(name = "userdetails")
        private var userdetailList: List<DetailsJSON>? = null

        val userdetails: List<DetailsJSON>
            get() = userdetailList ?: emptyList()

        override fun getItems(): List<DetailsJSON> = userdetailList ?: emptyList()
    }
}
