package jetbrains.jetpass.pojo.api.security;

import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.pojo.api.IdItemImpl;

/**
 * Bean holding a role in a project, the pair to grant; owner and team membership are not held (null).
 */
public class ProjectRoleImpl extends IdItemImpl implements ProjectRole {
    private final Project project;
    private final Role role;

    public ProjectRoleImpl(final Project project, final Role role) {
        this.project = project;
        this.role = role;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public Role getRole() {
        return role;
    }

    @Override public AuthorityHolder getOwner() { return null; }
    @Override public Boolean isTeamMember() { return null; }
}
