/*
 * Read-only view of a named holder of project and organization roles; User, UserGroup and
 * ProjectTeam all extend it. Each kind of role comes in three lists: direct, transitive, and
 * paired with its sources.
 */
package jetbrains.jetpass.api.authority;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole;
import jetbrains.jetpass.api.security.access.SourcedProjectRole;

public interface AuthorityHolder extends NamedItem {
    Iterable<? extends ProjectRole> getProjectRoles();
    /**
     * Gives the same element type as getProjectRoles, so callers cannot tell direct roles from
     * transitive ones by type alone.
     */
    Iterable<? extends ProjectRole> getTransitiveProjectRoles();
    Iterable<? extends SourcedProjectRole> getSourcedProjectRoles();
    Iterable<? extends OrganizationRole> getOrganizationRoles();
    Iterable<? extends OrganizationRole> getTransitiveOrganizationRoles();
    Iterable<? extends SourcedOrganizationRole> getSourcedOrganizationRoles();
}
