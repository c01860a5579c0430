/*
 * A role source that names a project team.
 */
package jetbrains.jetpass.api.security.access;

import jetbrains.jetpass.api.authority.ProjectTeam;

public interface TeamRoleSource extends RoleSource {
    ProjectTeam getTeam();
}
