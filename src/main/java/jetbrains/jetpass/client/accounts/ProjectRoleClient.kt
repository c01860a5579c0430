/*
 * Reads project roles from the projectroles REST collection as a filtered, paged listing, a lookup
 * of one role by id, and query-assist suggestions. Each call builds on the shared collection
 * target, adds parameters, requests JSON and applies the optional tokenHolder before sending the
 * request. The single lookup returns null on 404 and rethrows other error statuses.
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
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class ProjectRoleClient(rootResource: WebTarget,
                        val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("projectroles")

    fun getProjectRolePage(filter: BaseFilter<*>? = null,
                           partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(
                                   Partial.ProjectRole.ID)): Page {
        return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(
                tokenHolder).get(Page::class.java)
    }

    fun getProjectRole(projectRoleId: String,
                       partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(
                               Partial.ProjectRole.ID)): ProjectRoleJSON? {
        return try {
            resource.byProperty(null).id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                    .get(ProjectRoleJSON::class.java)
        } catch (ex: WebApplicationException) {
            // Only a 404 becomes null; any other non-success status thrown by get is rethrown
            // unchanged.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) null else throw ex
        }
    }

    /**
     * The default caret sits at the end of the query, for example 5 for "admin", or 0 when query
     * is null; Kotlin evaluates this default after query, so it may refer to it.
     */
    fun queryAssist(query: String? = null,
                    caret: Int? = query?.length ?: 0,
                    partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectRoleJSON>() {
        /**
         * Field-level JAXB access binds the projectroles element here; both projectroles and
         * getItems turn a missing element into an empty list.
         */
        @XmlElement(name = "projectroles")
        private var projectRoles: List<ProjectRoleJSON>? = null

        val projectroles: List<ProjectRoleJSON>
            get() = projectRoles ?: emptyList<ProjectRoleJSON>()

        override fun getItems(): List<ProjectRoleJSON> = projectRoles ?: emptyList<ProjectRoleJSON>()
    }
}
