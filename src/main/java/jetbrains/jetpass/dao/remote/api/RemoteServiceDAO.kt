/*
 * Carries out service data-access operations by forwarding them to a remote REST client and
 * converting between Service items and ServiceJSON. The superclass drives the fetch, create,
 * update and delete hooks. The relation methods here (resources, permissions, default roles,
 * viewers, untrusted redirect URIs) share one pattern: locate the service, call the matching
 * sub-client, turn a WebApplicationException into the DAO's own exception through
 * wrapClientException, then call remoteAPI.syncNow(). Sync is reached only after the remote call
 * returns, because a failed call throws first.
 */
package jetbrains.jetpass.dao.remote.api

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.HeaderItem
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ServiceClient
import jetbrains.jetpass.dao.api.ServiceDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.remote.api.util.IdRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.RemoteDAOUtilAddChildChildEndClosure
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.UntrustedRedirectURIJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteServiceDAO : RemoteAuthHolderNamedMutableDAO<Service, ServiceJSON, Partial.Service>, ServiceDAO {

    /**
     * Every remote call reads this client when it runs, so replacing it redirects all later calls.
     */
    var client: ServiceClient

    /**
     * The field set handed to the superclass asks for the id, aliases, project and organization
     * role ids, and default roles with id, name, description and permissions.
     */
    constructor(client: ServiceClient) : super(Partial.service(
            Partial.Service.ID,
            Partial.Service.ALIASES(),
            Partial.Service.PROJECT_ROLES(
                    Partial.ProjectRole.ID),
            Partial.Service.ORGANIZATION_ROLES(
                    Partial.OrganizationRole.ID),
            Partial.Service.DEFAULT_ROLES(
                    Partial.Role.ID,
                    Partial.Role.NAME,
                    Partial.Role.DESCRIPTION,
                    Partial.Role.PERMISSIONS()))) {
        this.client = client
    }

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Service>): Page<ServiceJSON> {
        return client.getServicePage(filter, partial)
    }

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Service>): ServiceJSON? {
        return client.getService(id, partial)
    }

    /**
     * Builds a partial that selects one named field. The add methods pass "id" so the server
     * returns only the new child's id.
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.Service> {
        return Partial.service(Partial.Service(fieldName))
    }

    override fun doCreate(json: ServiceJSON, partial: FieldPartial<Partial.Service>): ServiceJSON {
        return client.createService(json, partial)
    }

    override fun doUpdate(id: String, change: ServiceJSON) {
        client.updateService(id, change)
    }

    override fun doDelete(id: String, successor: String?) {
        client.deleteService(id)
    }

    /**
     * Roles are removed through the project-roles sub-client of service id.
     */
    override fun doDeleteRole(id: String, roleId: String) {
        client.getProjectRolesClient(id).removeProjectRole(roleId)
    }

    override fun doDeleteOrganizationRole(id: String, roleId: String) {
        client.getOrganizationRolesClient(id).removeOrganizationRole(roleId)
    }

    /**
     * The two doCreateRole overloads are chosen at compile time by the JSON type: ProjectRoleJSON
     * goes to the project-roles client and OrganizationRoleJSON to the organization-roles client.
     */
    override fun doCreateRole(id: String, roleJSON : ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>): ProjectRoleJSON {
        return client.getProjectRolesClient(id).addProjectRole(roleJSON, partial)
    }

    override fun doCreateRole(id: String, roleJSON: OrganizationRoleJSON, partial: FieldPartial<Partial.OrganizationRole>): OrganizationRoleJSON {
        return client.getOrganizationRolesClient(id).addOrganizationRole(roleJSON, partial)
    }

    /**
     * Asks the shared permission cache for the query object of this service id, passing the flag
     * true.
     */
    override fun getPermissionQuery(authHolderId: String): PermissionQuery = remoteAPI.permissionCache.service(authHolderId, true)

    override fun toJSON(item: Service): ServiceJSON = ServiceJSON.wrap(item)

    /**
     * For example, newJSON("abc") yields a ServiceJSON whose only set field is id "abc".
     */
    override fun newJSON(id: String): ServiceJSON {
        val serviceJSON = ServiceJSON()
        serviceJSON.id = id
        return serviceJSON
    }

    /**
     * checkExists on the parent end supplies the id used in the request. The resource is converted
     * to JSON through the resource DAO, and only its new id is requested back.
     */
    override fun addResource(serviceId: String, resource: Resource): Resource {
        val childDAO = remoteAPI.resourceDAO
        val childEnd = ItemRemoteRelationEnd(childDAO, resource)
        val parentEnd = IdRemoteRelationEnd(this, serviceId)
        val parentId = parentEnd.checkExists()

        val childJSON = childEnd.toJSON()
        val childIdPartial = childEnd.dao.createPartial("id")
        val dao = parentEnd.dao
        val item: IdItem = try {
            client.getResourcesClient(parentId).addResource(childJSON, childIdPartial)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        // Sync runs before resolve, so the new id is looked up only after local state has been
        // refreshed.
        parentEnd.dao.remoteAPI.syncNow()
        // The child end turns the returned id into a Resource through the resource DAO.
        return childEnd.resolve((item?.getId())!!)
    }

    /**
     * Both the service id and the resource id pass through checkExists before the client is
     * called, and the ids it returns are the ones sent.
     */
    override fun removeResource(serviceId: String, resourceId: String) {
        val childDAO = remoteAPI.resourceDAO
        val parentEnd = IdRemoteRelationEnd(this, serviceId)
        val childEnd = IdRemoteRelationEnd(childDAO, resourceId)
        val parentId = parentEnd.checkExists()
        val childId = childEnd.checkExists()
        val dao = parentEnd.dao
        try {
            client.getResourcesClient(parentId).removeResource(childId)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        parentEnd.dao.remoteAPI.syncNow()
    }

    /**
     * Follows the same steps as addResource, but uses the permission DAO and the permissions
     * sub-client.
     */
    override fun addPermission(serviceId: String, permission: Permission): Permission {
        val childDAO = remoteAPI.permissionDAO
        val childEnd = ItemRemoteRelationEnd(childDAO, permission)
        val parentEnd = IdRemoteRelationEnd(this, serviceId)
        val parentId = parentEnd.checkExists()

        val childJSON = childEnd.toJSON()
        val childIdPartial = childEnd.dao.createPartial("id")
        val dao = parentEnd.dao
        val item: IdItem = try {
            client.getPermissionsClient(parentId).addPermission(childJSON, childIdPartial)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        parentEnd.dao.remoteAPI.syncNow()
        return childEnd.resolve((item?.getId())!!)
    }

    /**
     * Follows the same steps as removeResource for permissions: both ends are checked, then the
     * permissions sub-client removes the child.
     */
    override fun removePermission(serviceId: String, permissionId: String) {
        val childDAO = remoteAPI.permissionDAO
        val parentEnd = IdRemoteRelationEnd(this, serviceId)
        val childEnd = IdRemoteRelationEnd(childDAO, permissionId)
        val parentId = parentEnd.checkExists()
        val childId = childEnd.checkExists()
        val dao = parentEnd.dao
        try {
            client.getPermissionsClient(parentId).removePermission(childId)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        parentEnd.dao.remoteAPI.syncNow()
    }

    /**
     * Unlike resources, the created role is not resolved through the role DAO. The closure below
     * re-reads the service with getNotNull and scans its default roles.
     */
    override fun addDefaultRole(serviceId: String, defaultRole: Role): Role {
        val childDAO = remoteAPI.roleDAO
        // the created role is looked up among the service's default roles
        val resolveResult: (String) -> Role = { resultRoleId ->
            getNotNull(serviceId).getDefaultRoles().first { role ->
                role.getId() == resultRoleId
            }
        }
        // The role DAO still converts the role to JSON and builds the id partial. The closure is
        // used only for resolving.
        val childEnd = RemoteDAOUtilAddChildChildEndClosure(resolveResult, childDAO, defaultRole as IdItem?)
        val parentEnd = IdRemoteRelationEnd(this, serviceId)
        val parentId = parentEnd.checkExists()
        val childJSON = childEnd.toJSON()
        val childIdPartial = childEnd.dao.createPartial("id")
        val dao = parentEnd.dao
        val item: IdItem = try {
            client.getDefaultRolesClient(parentId).addDefaultRole(childJSON, childIdPartial)
        } catch (ex: WebApplicationException) {
            throw dao.wrapClientException(ex, parentId)
        }
        parentEnd.dao.remoteAPI.syncNow()
        return childEnd.resolve((item?.getId())!!)
    }

    /**
     * Unlike the other remove methods, no existence check runs here. Both ids go straight to the
     * default-roles client, and errors are wrapped with the service id.
     */
    override fun removeDefaultRole(serviceId: String, defaultRoleId: String) {
        try {
            client.getDefaultRolesClient(serviceId).removeDefaultRole(defaultRoleId)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, serviceId)
        }
        remoteAPI.syncNow()
    }

    /**
     * Only project teams and user groups are accepted. Each is sent as a fresh JSON carrying just
     * its id, so other fields of the passed holder are not sent.
     */
    override fun addServiceViewer(serviceId: String, authorityHolder: AuthorityHolder): AuthorityHolder {
        val json = try {
            val json =  when (authorityHolder) {
                is ProjectTeam ->
                    with(ProjectTeamJSON()) { id = authorityHolder.id; this }
                is UserGroup ->
                    with(UserGroupJSON()) { id = authorityHolder.id; this }
                else -> throw UnsupportedOperationException("Authority holders of type ${authorityHolder.javaClass}" +
                        " are not supported. Use groups or teams.")
            }
            // The server's answer is requested with id and name, and that answer, not the
            // argument, is what the method returns.
            client.getViewersClient(serviceId).addViewer(json,
                    Partial.authorityHolder(
                            Partial.AuthorityHolder.ID,
                            Partial.AuthorityHolder.NAME)
            )
        } catch (ex: WebApplicationException) {
            // Viewer errors are wrapped with a null id, unlike the service id used by most other
            // methods here.
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
        return json
    }

    /**
     * Takes the holder's id directly. The public overload below delegates to it using
     * authorityHolder.id.
     */
    private fun removeServiceViewer(serviceId: String, authorityHolderId: String) {
        try {
            client.getViewersClient(serviceId).removeViewer(authorityHolderId)
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
        remoteAPI.syncNow()
    }

    override fun removeServiceViewer(serviceId: String, authorityHolder: AuthorityHolder) {
        removeServiceViewer(serviceId, authorityHolder.id)
    }

    /**
     * Read-only, so it skips syncNow. The header list from the client is wrapped in a
     * ListSequence, with id, name, home URL and icon URL requested for each item.
     */
    override fun getHeaderItems(): Sequence<HeaderItem> {
        return try {
            ListSequence<HeaderItem>(client.header(Partial.headerItem(
                    Partial.HeaderItem.ID,
                    Partial.HeaderItem.NAME,
                    Partial.HeaderItem.HOME_URL,
                    Partial.HeaderItem.ICON_URL)))
        } catch (ex: WebApplicationException) {
            throw wrapClientException(ex, null)
        }
    }

    override fun acceptUntrustedRedirectURI(service: Service, untrustedRedirectURI: UntrustedRedirectURI) {
        // resolve maps the passed Service to the stored one, and its id is used for the client
        // call and for error wrapping.
        val serviceId = resolve(service).id
        // The let block holds both the remote call and the sync, so the redirect URI string is
        // what gets accepted.
        untrustedRedirectURI.redirectURI.let {
            try {
                client.getUntrustedRedirectUrisClient(serviceId).accept(it)
            } catch (ex: WebApplicationException) {
                throw wrapClientException(ex, serviceId)
            }
            remoteAPI.syncNow()
        }
    }

    /**
     * Mirrors acceptUntrustedRedirectURI, but removes the redirect URI from the service instead of
     * accepting it.
     */
    override fun rejectUntrustedRedirectURI(service: Service, untrustedRedirectURI: UntrustedRedirectURI) {
        val serviceId = resolve(service).id
        untrustedRedirectURI.redirectURI.let {
            try {
                client.getUntrustedRedirectUrisClient(serviceId).removeUntrustedRedirectURI(it)
            } catch (ex: WebApplicationException) {
                throw wrapClientException(ex, serviceId)
            }
            remoteAPI.syncNow()
        }
    }

    override fun addUntrustedRedirectURI(service: Service, untrustedRedirectURI: UntrustedRedirectURI): UntrustedRedirectURI {
        val serviceId = resolve(service).id
        return (try {
            // The item is converted to its JSON form. The request asks back for the redirect URI,
            // when it was tried and where it was tried from.
            val json = UntrustedRedirectURIJSON(untrustedRedirectURI)
            client.getUntrustedRedirectUrisClient(serviceId).addUntrustedRedirectURI(json,
                    Partial.untrustedRedirectURI(
                            Partial.UntrustedRedirectURI.REDIRECT_U_R_I,
                            Partial.UntrustedRedirectURI.TRIED_AT,
                            Partial.UntrustedRedirectURI.TRIED_FROM)
            )
        } catch (ex: WebApplicationException) {
            // The also block runs syncNow only when the try returned a value. It then passes the
            // client's result through as the return value.
            throw wrapClientException(ex, serviceId)
        }).also { remoteAPI.syncNow() }
    }
}
