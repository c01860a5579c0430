/*
 * Wraps a JAX-RS WebTarget rooted at "services" and exposes create, read, paged list, update,
 * delete, query-assist and header calls for services. Each request follows the same chain: resolve
 * the target path, attach the fields parameter, build a JSON request, pass the shared token holder
 * to authenticate, then send the HTTP verb. Seven nested clients cover sub-collections of one
 * service: project roles, organization roles, resources, permissions, default roles, viewers and
 * untrusted redirect URIs. A factory method creates each one from resource.id(serviceId) plus the
 * same token holder, and the client appends its own path segment. Every listing call returns a
 * Page type bound to one named element of the response.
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
import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.HeaderItemJSON
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.UntrustedRedirectURIJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * tokenHolder may be null and defaults to null. It is handed unchanged to authenticate on every
 * request and to every nested client that the factory methods create, so all of them share one
 * credential source.
 */
class ServiceClient(rootResource: WebTarget,
                    val tokenHolder: TokenHolder<*>? = null,
) {
    /**
     * WebTarget.path returns a new target, so rootResource itself is not changed; every call below
     * starts from this "services" target.
     */
    val resource = rootResource.path("services")

    /**
     * Sends the new service as a JSON POST body to the collection and deserializes the reply. The
     * default partial asks only for the ID field, so other fields of the returned ServiceJSON may
     * be unset unless a wider partial is passed.
     */
    fun createService(newService: ServiceJSON, partial: FieldPartial<Partial.Service>? = Partial.service(Partial.Service.ID)): ServiceJSON =
        resource
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(newService), ServiceJSON::class.java)

    /**
     * FIELD access lets the binding write the private backing field directly, so the page needs no
     * setter for its list.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ServiceJSON>() {
        // The element name must match the response key "services". If the key is absent, the field
        // stays null.
        @field:XmlElement(name = "services")
        private var servicesField: List<ServiceJSON>? = null

        // Never null: when no "services" element was read, the getter returns an empty list.
        val services: List<ServiceJSON>
            get() = servicesField ?: emptyList()

        // Applies the same null-to-empty fallback, so generic BasePage consumers iterate an empty
        // page instead of getting null.
        override fun getItems() = servicesField ?: emptyList<ServiceJSON>()
    }

    /**
     * pageParams receives the filter. fieldsParam also receives the filter's isTotalRequested
     * flag, which becomes false when no filter is given. For example, a null filter leads to
     * pageParams(null) and fieldsParam(partial, false).
     */
    fun getServicePage(
        filter: BaseFilter<*>? = null,
        partial: FieldPartial<Partial.Service>? = Partial.service(Partial.Service.ID),
    ): Page =
        resource
            .pageParams(filter)
            .fieldsParam(partial, filter?.isTotalRequested ?: false)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(Page::class.java)

    /**
     * Looks the service up with byProperty(null), meaning no lookup segment, then the id. A 404 is
     * turned into a null result, and every other failure propagates.
     */
    fun getService(serviceId: String, partial: FieldPartial<Partial.Service>? = Partial.service(Partial.Service.ID)): ServiceJSON? =
        try {
            resource
                .byProperty(null)
                .id(serviceId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(ServiceJSON::class.java)
        }
        catch (ex: WebApplicationException) {
            // Only NOT_FOUND is mapped to null. A 403 or 500, for instance, reaches the rethrow
            // below, so callers can tell "absent" apart from "not allowed".
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            }
            else {
                // Rethrowing the original exception keeps its response available to the caller.
                throw ex
            }
        }

    /**
     * Same lookup as getService, but byProperty receives "byname", so the name is resolved through
     * that lookup instead of as an id. A 404 likewise yields null.
     */
    fun getServiceByName(
        name: String,
        partial: FieldPartial<Partial.Service>? = Partial.service(Partial.Service.ID),
    ): ServiceJSON? =
        try {
            resource
                .byProperty("byname")
                .id(name)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(ServiceJSON::class.java)
        }
        catch (ex: WebApplicationException) {
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
                null
            }
            else {
                throw ex
            }
        }

    /**
     * Delegates to the shared updateResource helper with the id, the patch body and this client's
     * token holder.
     */
    fun updateService(serviceId: String, patch: ServiceJSON) = resource.updateResource(serviceId, patch, tokenHolder)

    /**
     * successorId is optional and is passed through to deleteResource as given, null included.
     */
    fun deleteService(serviceId: String, successorId: String? = null) =
        resource.deleteResource(serviceId, successorId, tokenHolder)

    /**
     * The caret default is computed from query, which is declared earlier, so by default the caret
     * sits at the end of the text. For example, query "name: x" gives caret 7, and a null query
     * gives 0.
     */
    fun queryAssist(
        query: String?,
        caret: Int? = query?.length ?: 0,
        partial: FieldPartial<Partial.QueryAssist>? = null,
    ): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    /**
     * GETs services/header. The response type is given by ServiceClientHeaderClosure rather than a
     * Class, because the result is a generic List<HeaderItemJSON>.
     */
    fun header(partial: FieldPartial<Partial.HeaderItem>? = null): List<HeaderItemJSON> =
        resource
            .path("header")
            .fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(ServiceClientHeaderClosure())

    /**
     * idResource is the target of one service, as produced by getProjectRolesClient, and
     * "projectroles" is appended beneath it.
     */
    class ProjectRoleClient(idResource: WebTarget,
                            val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("projectroles")

        // POSTs the role as JSON into this service's project-role collection. By default only the
        // ID field of the result is requested.
        fun addProjectRole(
            projectRole: ProjectRoleJSON,
            partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID),
        ): ProjectRoleJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(projectRole), ProjectRoleJSON::class.java)

        // Bound like the service page, but it reads the "projectroles" element. A missing element
        // becomes an empty list in both accessors.
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ProjectRoleJSON>() {
            @field:XmlElement(name = "projectroles")
            private var projectrolesField: List<ProjectRoleJSON>? = null

            val projectroles: List<ProjectRoleJSON>
                get() = projectrolesField ?: emptyList()

            override fun getItems() = projectrolesField ?: emptyList<ProjectRoleJSON>()
        }

        // Paging follows the same rule as getServicePage: with no filter, the total is not
        // requested.
        fun getProjectRolePage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // Unlike getService, there is no NOT_FOUND handling, so a missing project role surfaces as
        // an exception instead of null.
        fun getProjectRole(
            projectRoleId: String,
            partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID),
        ): ProjectRoleJSON =
            resource
                .id(projectRoleId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(ProjectRoleJSON::class.java)

        // Removal goes through removeSubresource with this role id, relative to the service's
        // projectroles target.
        fun removeProjectRole(projectRoleId: String) = resource.removeSubresource(projectRoleId, tokenHolder)
    }

    /**
     * Only builds the services/{serviceId} target and wraps it. No request is sent until a method
     * of the returned client is called.
     */
    fun getProjectRolesClient(serviceId: String): ProjectRoleClient = ProjectRoleClient(resource.id(serviceId), tokenHolder)

    /**
     * Same shape as ProjectRoleClient, but it works under services/{serviceId}/organizationroles.
     */
    class OrganizationRolesClient(idResource: WebTarget,
                                  val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("organizationroles")

        // The default partial requests only the organization role's ID in the POST response.
        fun addOrganizationRole(
            organizationRole: OrganizationRoleJSON,
            partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID),
        ): OrganizationRoleJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(organizationRole), OrganizationRoleJSON::class.java)

        // Reads the "organizationroles" element. When the element is absent, the accessors return
        // an empty list.
        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<OrganizationRoleJSON>() {
            @field:XmlElement(name = "organizationroles")
            private var organizationRolesField: List<OrganizationRoleJSON>? = null

            val organizationRoles: List<OrganizationRoleJSON>
                get() = organizationRolesField ?: emptyList()

            override fun getItems() = organizationRolesField ?: emptyList<OrganizationRoleJSON>()
        }

        // The filter controls paging, and its isTotalRequested flag, false when no filter is
        // given, is passed along to fieldsParam.
        fun getOrganizationRolePage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // No 404 handling here, so a missing organization role propagates as an exception.
        fun getOrganizationRole(
            organizationRoleId: String,
            partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID),
        ): OrganizationRoleJSON =
            resource
                .id(organizationRoleId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(OrganizationRoleJSON::class.java)

        fun removeOrganizationRole(organizationRoleId: String) =
            resource.removeSubresource(organizationRoleId, tokenHolder)
    }

    /**
     * Pairs the service-specific target with the shared token holder. The client's own constructor
     * adds the "organizationroles" segment.
     */
    fun getOrganizationRolesClient(serviceId: String): OrganizationRolesClient =
        OrganizationRolesClient(resource.id(serviceId), tokenHolder)

    /**
     * Covers services/{serviceId}/resources. It keeps the same request chain and the same
     * null-to-empty page rules as the other nested clients.
     */
    class ResourceClient(idResource: WebTarget,
                         val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("resources")

        // POSTs a ResourceJSON, and by default only its ID comes back populated.
        fun addResource(resourceJSON: ResourceJSON, partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)): ResourceJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(resourceJSON), ResourceJSON::class.java)

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<ResourceJSON>() {
            @field:XmlElement(name = "resources")
            private var resourcesField: List<ResourceJSON>? = null

            val resources: List<ResourceJSON>
                get() = resourcesField ?: emptyList()

            override fun getItems() = resourcesField ?: emptyList<ResourceJSON>()
        }

        // Lists one page of resources. When the filter is null, the total is not requested.
        fun getResourcePage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // Fetches a single resource by id. A missing id raises an exception rather than returning
        // null.
        fun getResource(resourceId: String, partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)): ResourceJSON =
            resource
                .id(resourceId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(ResourceJSON::class.java)

        fun removeResource(resourceId: String) = resource.removeSubresource(resourceId, tokenHolder)
    }

    fun getResourcesClient(serviceId: String): ResourceClient = ResourceClient(resource.id(serviceId), tokenHolder)

    /**
     * Covers services/{serviceId}/permissions, with the same request chain as its sibling clients.
     */
    class PermissionClient(idResource: WebTarget,
                           val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("permissions")

        fun addPermission(permission: PermissionJSON, partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)): PermissionJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(permission), PermissionJSON::class.java)

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<PermissionJSON>() {
            @field:XmlElement(name = "permissions")
            private var permissionsField: List<PermissionJSON>? = null

            val permissions: List<PermissionJSON>
                get() = permissionsField ?: emptyList()

            override fun getItems() = permissionsField ?: emptyList<PermissionJSON>()
        }

        // The filter's total flag reaches fieldsParam, and a null filter counts as false.
        fun getPermissionPage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID),
        ) : Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // No NOT_FOUND mapping here, so callers must handle the exception for an unknown
        // permission id.
        fun getPermission(permissionId: String, partial: FieldPartial<Partial.Permission>? = Partial.permission(Partial.Permission.ID)): PermissionJSON =
            resource
                .id(permissionId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(PermissionJSON::class.java)

        fun removePermission(permissionId: String) = resource.removeSubresource(permissionId, tokenHolder)
    }

    fun getPermissionsClient(serviceId: String): PermissionClient = PermissionClient(resource.id(serviceId), tokenHolder)

    /**
     * Covers services/{serviceId}/defaultroles. Entries are typed as plain RoleJSON, not a
     * service-specific role type.
     */
    class DefaultRoleClient(idResource: WebTarget,
                            val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("defaultroles")

        // POSTs the role into the default-role collection and returns it, by default with only its
        // ID requested.
        fun addDefaultRole(role: RoleJSON, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(role), RoleJSON::class.java)

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<RoleJSON>() {
            @field:XmlElement(name = "defaultroles")
            private var defaultrolesField: List<RoleJSON>? = null

            val defaultroles: List<RoleJSON>
                get() = defaultrolesField ?: emptyList()

            override fun getItems() = defaultrolesField ?: emptyList<RoleJSON>()
        }

        // Pages through default roles. A null filter means pageParams(null) and no total.
        fun getDefaultRolePage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        fun getDefaultRole(roleId: String, partial: FieldPartial<Partial.Role>? = Partial.role(Partial.Role.ID)): RoleJSON =
            resource
                .id(roleId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(RoleJSON::class.java)

        fun removeDefaultRole(roleId: String) = resource.removeSubresource(roleId, tokenHolder)
    }

    fun getDefaultRolesClient(serviceId: String): DefaultRoleClient = DefaultRoleClient(resource.id(serviceId), tokenHolder)

    /**
     * Covers services/{serviceId}/viewers. Entries are AuthorityHolderJSON, addressed by
     * authority-holder id.
     */
    class ViewersClient(idResource: WebTarget,
                        val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("viewers")

        // POSTs the authority holder as JSON, and by default only its ID is requested back.
        fun addViewer(
            viewer: AuthorityHolderJSON,
            partial: FieldPartial<Partial.AuthorityHolder>? = Partial.authorityHolder(Partial.AuthorityHolder.ID),
        ): AuthorityHolderJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(viewer), AuthorityHolderJSON::class.java)

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<AuthorityHolderJSON>() {
            @field:XmlElement(name = "viewers")
            private var viewersField: List<AuthorityHolderJSON>? = null

            val viewers: List<AuthorityHolderJSON>
                get() = viewersField ?: emptyList()

            override fun getItems() = viewersField ?: emptyList<AuthorityHolderJSON>()
        }

        // Pages through viewers with the same filter and total handling as the other listings.
        fun getViewersPage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.AuthorityHolder>? = Partial.authorityHolder(Partial.AuthorityHolder.ID),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // A missing viewer is not mapped to null and raises an exception instead.
        fun getViewer(
            authorityHolderId: String,
            partial: FieldPartial<Partial.AuthorityHolder>? = Partial.authorityHolder(Partial.AuthorityHolder.ID),
        ): AuthorityHolderJSON =
            resource
                .id(authorityHolderId)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(AuthorityHolderJSON::class.java)

        fun removeViewer(authorityHolderId: String) = resource.removeSubresource(authorityHolderId, tokenHolder)
    }

    fun getViewersClient(serviceId: String): ViewersClient = ViewersClient(resource.id(serviceId), tokenHolder)

    /**
     * Covers services/{serviceId}/untrustedredirecturis. Entries are addressed by the redirect URI
     * string itself rather than by a separate id.
     */
    class UntrustedRedirectURIClient(idResource: WebTarget,
                                     val tokenHolder: TokenHolder<*>?,
    ) {
        val resource = idResource.path("untrustedredirecturis")

        // The default partial requests REDIRECT_U_R_I rather than an ID field, because the URI is
        // what identifies the entry.
        fun addUntrustedRedirectURI(
            untrustedRedirectURI: UntrustedRedirectURIJSON,
            partial: FieldPartial<Partial.UntrustedRedirectURI>? = Partial.untrustedRedirectURI(Partial.UntrustedRedirectURI.REDIRECT_U_R_I),
        ): UntrustedRedirectURIJSON =
            resource
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(untrustedRedirectURI), UntrustedRedirectURIJSON::class.java)

        @XmlAccessorType(XmlAccessType.FIELD)
        class Page : BasePage<UntrustedRedirectURIJSON>() {
            @field:XmlElement(name = "untrustedredirecturis")
            private var untrustedredirecturisField: List<UntrustedRedirectURIJSON>? = null

            val untrustedredirecturis: List<UntrustedRedirectURIJSON>
                get() = untrustedredirecturisField ?: emptyList()

            override fun getItems() = untrustedredirecturisField ?: emptyList<UntrustedRedirectURIJSON>()
        }

        // Pages through untrusted redirect URIs. The total is requested only when the filter asks
        // for it.
        fun getUntrustedRedirectURIPage(
            filter: BaseFilter<*>? = null,
            partial: FieldPartial<Partial.UntrustedRedirectURI>? = Partial.untrustedRedirectURI(Partial.UntrustedRedirectURI.REDIRECT_U_R_I),
        ): Page =
            resource
                .pageParams(filter)
                .fieldsParam(partial, filter?.isTotalRequested ?: false)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(Page::class.java)

        // The redirectUri string is used as the path id for the lookup, and a missing entry raises
        // an exception.
        fun getUntrustedRedirectURI(
            redirectUri: String,
            partial: FieldPartial<Partial.UntrustedRedirectURI>? = Partial.untrustedRedirectURI(Partial.UntrustedRedirectURI.REDIRECT_U_R_I),
        ): UntrustedRedirectURIJSON =
            resource
                .id(redirectUri)
                .fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(UntrustedRedirectURIJSON::class.java)

        fun removeUntrustedRedirectURI(redirectUri: String) = resource.removeSubresource(redirectUri, tokenHolder)

        // POSTs an empty JSON body to .../{uri}/accept. The untyped post returns a raw Response,
        // which is closed right away to release it, and the method returns nothing.
        fun accept(untrustedRedirectUri: String) {
            resource
                .id(untrustedRedirectUri)
                .path("accept")
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(""))
                .close()
        }
    }

    fun getUntrustedRedirectUrisClient(serviceId: String): UntrustedRedirectURIClient =
        UntrustedRedirectURIClient(resource.id(serviceId), tokenHolder)

    /**
     * Passes the literal id "me" to getService, so it shares that method's 404-to-null rule.
     */
    fun me(partial: FieldPartial<Partial.Service>? = Partial.service(Partial.Service.ID)): ServiceJSON? =
        getService("me", partial = partial)
}
