/*
 * Holds the roles of a named item as six lists that are set independently: three for project roles
 * and three for organization roles. The AuthorityHolder getters hand them back. Each setter stores
 * the caller's list reference as is, so later changes to that list show through the getter.
 * Nothing is checked: every field stays null until its setter runs, and null or duplicate entries
 * are kept. No list is computed from another, so callers must fill the plain, transitive and
 * sourced variants themselves and keep them consistent.
 */
package jetbrains.jetpass.pojo.api.authority;

import java.util.List;

import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole;
import jetbrains.jetpass.api.security.access.SourcedProjectRole;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

public class AuthorityHolderImpl extends NamedItemImpl implements AuthorityHolder {
    private List<ProjectRole> projectRoles;
    private List<ProjectRole> transitiveProjectRoles;
    private List<SourcedProjectRole> sourcedProjectRoles;

    private List<OrganizationRole> organizationRoles;
    private List<OrganizationRole> transitiveOrganizationRoles;
    private List<SourcedOrganizationRole> sourcedOrganizationRoles;

    @Override
    public List<ProjectRole> getProjectRoles() {
        return projectRoles;
    }

    public void setProjectRoles(final List<ProjectRole> value) {
        this.projectRoles = value;
    }

    @Override
    public List<ProjectRole> getTransitiveProjectRoles() {
        return transitiveProjectRoles;
    }

    public void setTransitiveProjectRoles(final List<ProjectRole> value) {
        this.transitiveProjectRoles = value;
    }

    @Override
    public List<SourcedProjectRole> getSourcedProjectRoles() {
        return sourcedProjectRoles;
    }

    public void setSourcedProjectRoles(List<SourcedProjectRole> sourcedProjectRoles) {
        this.sourcedProjectRoles = sourcedProjectRoles;
    }

    /**
     * The interface declares this as an Iterable of a wildcard type, while the field and setter
     * use a List of OrganizationRole. Code that needs list operations gets only iteration through
     * this getter.
     */
    @Override
    public Iterable<? extends OrganizationRole> getOrganizationRoles() {
        return organizationRoles;
    }

    public void setOrganizationRoles(List<OrganizationRole> organizationRoles) {
        this.organizationRoles = organizationRoles;
    }

    @Override
    public List<OrganizationRole> getTransitiveOrganizationRoles() {
        return transitiveOrganizationRoles;
    }

    public void setTransitiveOrganizationRoles(List<OrganizationRole> transitiveOrganizationRoles) {
        this.transitiveOrganizationRoles = transitiveOrganizationRoles;
    }

    @Override
    public List<SourcedOrganizationRole> getSourcedOrganizationRoles() {
        return sourcedOrganizationRoles;
    }

    public void setSourcedOrganizationRoles(List<SourcedOrganizationRole> sourcedOrganizationRoles) {
        this.sourcedOrganizationRoles = sourcedOrganizationRoles;
    }
}
