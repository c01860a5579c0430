/*
 * Generic data access for anything that holds authority. Roles are attached by holder id as either
 * project roles or organization roles and are removed by role id. Permission checks are overloaded
 * by scope: a resource, a project or an organization. ProjectTeamDAO, UserDAO and UserGroupDAO
 * each extend it alongside their other DAO interfaces.
 */
package jetbrains.jetpass.dao.api.authority;

import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.dao.api.DataAccessException;

import org.jetbrains.annotations.Nullable;

public interface AuthorityHolderDAO<T extends AuthorityHolder> {

    ProjectRole addRole(String authorityHolderId, ProjectRole role) throws DataAccessException;

    OrganizationRole addRole(String authorityHolderId, OrganizationRole role) throws DataAccessException;

    /**
     * Removal takes only a role id string, so separate methods split project-role and
     * organization-role removal, which the addRole overloads distinguish by argument type.
     */
    void removeRole(String authorityHolderId, String roleId) throws DataAccessException;

    void removeOrganizationRole(String authorityHolderId, String roleId) throws DataAccessException;

    /**
     * id names the authority holder, as in addRole. In every overload, both the permission and the
     * scope argument are allowed to be null.
     */
    boolean hasPermission(
        String id,
        @Nullable Permission permission,
        @Nullable Resource resource
    );

    boolean hasPermission(
        String id,
        @Nullable Permission permission,
        @Nullable Project project
    );

    boolean hasPermission(
        String id,
        @Nullable Permission permission,
        @Nullable Organization organization
    );
}
