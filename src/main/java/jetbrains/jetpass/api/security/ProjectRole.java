/*
 * Grants a role in a project to an owner, with a team-member flag.
 */
package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.authority.AuthorityHolder;

public interface ProjectRole extends IdItem {
    Role getRole();
    Project getProject();
    AuthorityHolder getOwner();
    Boolean isTeamMember();
}
