/*
 * Gives typed access to the "organizationroles" sub-resource: a paged listing, a lookup by ID and
 * query assistance. Requests are built from one shared target, ask for JSON and are authenticated
 * with the optional token holder before the call runs. Unless a caller passes another partial, the
 * listing and the lookup default to the ID partial.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class OrganizationRoleClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("organizationroles")

    fun getOrganizationRolePage(
        filter: BaseFilter<*>? = null,
        partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)
    ): Page {
        val request = resource.pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested == true).requestJSON()
        return request.authenticate(tokenHolder).get(Page::class.java)
    }

    fun getOrganizationRole(
        organizationRoleId: String,
        partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)
    ): OrganizationRoleJSON? {
        return try {
            resource.byProperty(null).id(organizationRoleId).fieldsParam(partial).requestJSON()
                .authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            } else {
                throw ex
            }
        }
    }

    /**
     * caret defaults to the end of the query, so "name: x" gives 7 and a null query gives 0; a
     * caller may still pass null explicitly.
     */
    fun queryAssist(
        query: String? = null,
        caret: Int? = query?.length ?: 0,
        partial: FieldPartial<Partial.QueryAssist>? = null
    ): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    /**
     * FIELD access makes JAXB bind the private field directly, and the element name maps the
     * "organizationroles" key onto it; when the response lacks that key the field stays null and
     * both getters return an empty list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<OrganizationRoleJSON>() {
        @XmlElement(name = "organizationroles")
        private var organizationRoles: List<OrganizationRoleJSON>? = null

        fun getOrganizationRoles(): List<OrganizationRoleJSON> {
            return organizationRoles ?: emptyList()
        }

        override fun getItems(): List<OrganizationRoleJSON> {
            return organizationRoles ?: emptyList()
        }
    }
}
