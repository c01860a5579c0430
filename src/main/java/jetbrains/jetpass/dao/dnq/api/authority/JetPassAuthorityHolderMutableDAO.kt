/*
 * Base DAO for entities that hold project and organization roles. Adding or removing a role runs
 * in a DAO transaction. The holder is resolved first, then the work goes to the role DAOs taken
 * from the container. Permission checks go to a shared permission cache, using a query that each
 * subclass builds from the holder id. When an entity is saved from an item, both role collections
 * are merged through private updaters. These updaters attach new roles to the entity being saved
 * and leave existing roles as they are.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.authority.AuthorityHolderDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.JetPassUpdatable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.merge
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationRoleDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectRoleDAO
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole

/**
 * Shared by every instance, and obtained through the SpringUtils.bean() delegate rather than
 * through the constructor.
 */
private val permissionCache: PermissionCache by SpringUtils.bean()

abstract class JetPassAuthorityHolderMutableDAO<T : AuthorityHolder, XD : XdAuthorityHolder>(
        container: JetPassDAOContainer
) : JetPassNamedMutableDAO<T, XD>(container),
        AuthorityHolderDAO<T> {

    // Custom getters read the container on each access instead of keeping the role DAOs from
    // construction time.
    private val projectRoleDAO get() = container.jetPassProjectRoleDAO
    private val organizationRoleDAO get() = container.jetPassOrganizationRoleDAO

    override fun addRole(authorityHolderId: String, projectRole: ProjectRole) =
            container.daoTransaction {
                // The new role is created under the resolved holder, and the result of doCreate is
                // returned to the caller.
                projectRoleDAO.doCreate(resolve(authorityHolderId, true), projectRole)
            }

    override fun addRole(authorityHolderId: String, organizationRole: OrganizationRole) =
            container.daoTransaction {
                organizationRoleDAO.doCreate(resolve(authorityHolderId, true), organizationRole)
            }

    override fun removeRole(authorityHolderID: String, assignedRoleId: String) {
        container.daoTransaction {
            // Because resolving happens first in the same transaction, it runs before any role is
            // deleted; the delete is keyed by the assigned role id.
            resolve(authorityHolderID, true)
            projectRoleDAO.doDelete(assignedRoleId)
        }
    }

    override fun removeOrganizationRole(authorityHolderID: String, assignedRoleId: String) {
        container.daoTransaction {
            resolve(authorityHolderID, true)
            organizationRoleDAO.doDelete(assignedRoleId)
        }
    }

    // All three overloads share one query and differ only in the kind of scope they pass. Null
    // permission or scope values are passed on to the cache unchanged.
    override fun hasPermission(authorityHolderId: String, permission: Permission?, resource: Resource?) =
            permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, resource)

    override fun hasPermission(authorityHolderId: String, permission: Permission?, project: Project?) =
            permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, project)

    override fun hasPermission(authorityHolderId: String, permission: Permission?, organization: Organization?) =
            permissionCache.hasPermission(getPermissionQuery(authorityHolderId), permission, organization)

    // Subclasses decide how a holder id becomes a cache query.
    abstract fun getPermissionQuery(authorityHolderId: String): PermissionQuery

    override fun updateEntity(xd: XD, item: T) {
        // Updaters are built fresh for each call and bound to this entity. Project roles are
        // merged before organization roles.
        xd.projectRoles.merge(ProjectRoleUpdater(xd, container), item.projectRoles)
        xd.organizationRoles.merge(OrganizationRoleUpdater(xd, container), item.organizationRoles)
    }

    // Reuses the project role DAO's persist logic, but ties each created role to the holder fixed
    // at construction.
    private class ProjectRoleUpdater(
            private val roleHolder: XdAuthorityHolder,
            container: JetPassDAOContainer
    ) : JetPassProjectRoleDAO(container),
            JetPassUpdatable<ProjectRole, XdProjectRole> {

        override fun updateEntity(xd: XdProjectRole, item: ProjectRole) {
            // existing roles are left unchanged
        }

        /**
         * A role that is new in the item is persisted under the bound holder.
         */
        override fun createEntity(item: ProjectRole): XdProjectRole = super.persist(roleHolder, item)

        /**
         * Ignores any holder the item itself names, so every merged role belongs to the entity
         * being updated.
         */
        override fun resolveRoleHolder(item: ProjectRole): XdAuthorityHolder = roleHolder
    }

    // Does for organization roles what ProjectRoleUpdater does for project roles.
    private class OrganizationRoleUpdater(
            private val roleHolder: XdAuthorityHolder,
            container: JetPassDAOContainer
    ) : JetPassOrganizationRoleDAO(container),
            JetPassUpdatable<OrganizationRole, XdOrganizationRole> {

        override fun updateEntity(xd: XdOrganizationRole, item: OrganizationRole) {
            // existing roles are left unchanged
        }

        override fun createEntity(item: OrganizationRole): XdOrganizationRole = super.persist(roleHolder, item)

        override fun resolveRoleHolder(item: OrganizationRole): XdAuthorityHolder = roleHolder
    }
}
