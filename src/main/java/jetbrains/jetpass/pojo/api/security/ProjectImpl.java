/*
 * Carries only the id, aliases and name from NamedItemImpl. Each Project getter declared here
 * returns a constant null with no field or setter, so the bean identifies a project but never
 * reports its key, roles, team, owner or other details.
 */
package jetbrains.jetpass.pojo.api.security;

import java.util.Calendar;

import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

/**
 * Bean naming a project by its id (and name); every other member is null.
 */
public class ProjectImpl extends NamedItemImpl implements Project {
    public ProjectImpl() {
    }

    @Override public String getKey() { return null; }
    @Override public String getDescription() { return null; }
    @Override public Calendar getCreationTime() { return null; }
    @Override public String getIcon() { return null; }
    @Override public String getIconUrl() { return null; }
    /**
     * Boolean flags are wrappers, so these nulls mean unknown, not false; unboxing them throws
     * NullPointerException.
     */
    @Override public Boolean isDefaultIcon() { return null; }
    @Override public Boolean isMyFavorite() { return null; }
    @Override public Boolean isGlobal() { return null; }
    @Override public String getDashboard() { return null; }
    /**
     * Null rather than empty, so callers iterating these must check for null first.
     */
    @Override public Iterable<Resource> getResources() { return null; }
    @Override public Boolean isArchived() { return null; }
    @Override public Iterable<ProjectRole> getProjectRoles() { return null; }
    @Override public Iterable<ProjectRole> getTransitiveProjectRoles() { return null; }
    @Override public ProjectTeam getTeam() { return null; }
    @Override public User getOwner() { return null; }
    @Override public Organization getOrganization() { return null; }
}
