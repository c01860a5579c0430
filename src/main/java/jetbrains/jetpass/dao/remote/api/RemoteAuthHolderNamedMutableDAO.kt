/*
 * Assigns and removes project and organization roles on an authority holder through a remote API,
 * and answers permission questions for that holder. Each mutating method first checks the holder,
 * and when removing also the role, through relation ends. It then calls a protected hook that
 * subclasses implement to make the request. A WebApplicationException from the hook is rethrown as
 * the holder DAO's wrapped exception carrying the holder id, and the remote API is synced only
 * after a successful call. Permission checks skip the hooks and go to the shared permission cache
 * with a query the subclass builds.
 */
package jetbrains.jetpass.dao.remote.api

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.authority.AuthorityHolderDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.remote.api.util.IdRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON

abstract class RemoteAuthHolderNamedMutableDAO<I : AuthorityHolder, J : I, F : BaseField>(
        minimalPartial: FieldPartial<F>
) : RemoteNamedMutableDAO<I, J, F>(minimalPartial), AuthorityHolderDAO<I> {
    /**
     * The holder check runs before the role is serialized, so an unknown holder fails before any
     * request is made. The role returned is resolved from the id in the response, not the object
     * passed in.
     */
    @Throws(DataAccessException::class)
    override fun addRole(authorityHolderId: String, projectRole: ProjectRole): ProjectRole {
        val childDAO = remoteAPI.projectRoleDAO as RemoteDAO<ProjectRole, *, *>
        val childEnd = ItemRemoteRelationEnd(childDAO, projectRole)
        val parentEnd = IdRemoteRelationEnd(this, authorityHolderId)
        val parentId = parentEnd.checkExists()
        val childJSON = childEnd.toJSON()
        // Asks the remote side to send back only the id field, which is all the final resolve step
        // reads.
        val idPartial = childEnd.dao.createPartial("id")
        val parentDAO = parentEnd.dao
        val resultJSON = try {
            doCreateRole(parentId, childJSON as ProjectRoleJSON, idPartial as FieldPartial<Partial.ProjectRole>)
        } catch (ex: WebApplicationException) {
            throw parentDAO.wrapClientException(ex, parentId)
        }
        // The sync runs before resolve, so the role is looked up only after the remote API has
        // synced. A failed request skips both steps.
        parentDAO.remoteAPI.syncNow()
        // A response without an id makes the non-null assertion throw.
        return childEnd.resolve(resultJSON.id!!)
    }

    /**
     * Same flow as the project role overload, but routed through the organization role DAO and
     * JSON type.
     */
    @Throws(DataAccessException::class)
    override fun addRole(authorityHolderId: String, organizationRole: OrganizationRole): OrganizationRole {
        val childDAO = remoteAPI.organizationRoleDAO as RemoteDAO<OrganizationRole, *, *>
        val childEnd = ItemRemoteRelationEnd(childDAO, organizationRole)
        val parentEnd = IdRemoteRelationEnd(this, authorityHolderId)
        val parentId = parentEnd.checkExists()
        val childJSON = childEnd.toJSON()
        val idPartial = childEnd.dao.createPartial("id")
        val parentDAO = parentEnd.dao
        val resultJSON = try {
            doCreateRole(parentId, childJSON as OrganizationRoleJSON, idPartial as FieldPartial<Partial.OrganizationRole>)
        } catch (ex: WebApplicationException) {
            throw parentDAO.wrapClientException(ex, parentId)
        }
        parentDAO.remoteAPI.syncNow()
        return childEnd.resolve(resultJSON.id!!)
    }

    /**
     * Both the holder id and the role id are checked before the delete request. The role id is
     * checked against the project role DAO, so this method handles project roles only.
     */
    @Throws(DataAccessException::class)
    override fun removeRole(authorityHolderID: String, assignedRoleId: String) {
        val childDAO = remoteAPI.projectRoleDAO as RemoteDAO<ProjectRole, *, *>
        val parentEnd = IdRemoteRelationEnd(this, authorityHolderID)
        val childEnd = IdRemoteRelationEnd(childDAO, assignedRoleId)
        val authorityHolderId = parentEnd.checkExists()
        val projectRoleId = childEnd.checkExists()
        val parentDAO = parentEnd.dao
        try {
            doDeleteRole(authorityHolderId, projectRoleId)
        } catch (ex: WebApplicationException) {
            throw parentDAO.wrapClientException(ex, authorityHolderId)
        }
        parentDAO.remoteAPI.syncNow()
    }

    /**
     * Mirrors removeRole, but checks the role id against the organization role DAO and calls the
     * organization delete hook.
     */
    @Throws(DataAccessException::class)
    override fun removeOrganizationRole(authorityHolderID: String, assignedRoleId: String) {
        val childDAO = remoteAPI.organizationRoleDAO  as RemoteDAO<OrganizationRole, *, *>
        val parentEnd = IdRemoteRelationEnd(this, authorityHolderID)
        val childEnd = IdRemoteRelationEnd(childDAO, assignedRoleId)
        val authorityHolderId = parentEnd.checkExists()
        val projectRoleId = childEnd.checkExists()
        val parentDAO = parentEnd.dao
        try {
            doDeleteOrganizationRole(authorityHolderId, projectRoleId)
        } catch (ex: WebApplicationException) {
            throw parentDAO.wrapClientException(ex, authorityHolderId)
        }
        parentDAO.remoteAPI.syncNow()
    }

    /**
     * A null permission or target is passed to the cache unchanged, and the cache decides how to
     * treat it.
     */
    override fun hasPermission(authorityHolderId: String, permission: Permission?, resource: Resource?) : Boolean {
        return remoteAPI.permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, resource)
    }

    override fun hasPermission(authorityHolderId: String, permission: Permission?, project: Project?) : Boolean {
        return remoteAPI.permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, project)
    }

    override fun hasPermission(authorityHolderId: String, permission: Permission?, organization: Organization?) : Boolean {
        return remoteAPI.permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, organization)
    }

    /**
     * Subclass hooks that make the remote requests. The base methods call them only after the
     * existence checks and wrap any WebApplicationException they throw.
     */
    protected abstract fun doCreateRole(id: String, roleJSON: ProjectRoleJSON, partial : FieldPartial<Partial.ProjectRole>) : ProjectRoleJSON
    protected abstract fun doCreateRole(id: String, roleJSON: OrganizationRoleJSON, partial: FieldPartial<Partial.OrganizationRole>) : OrganizationRoleJSON
    protected abstract fun doDeleteRole(id: String, roleId: String)
    protected abstract fun doDeleteOrganizationRole(id: String, roleId: String)
    abstract fun getPermissionQuery(authHolderId: String): PermissionQuery
}
