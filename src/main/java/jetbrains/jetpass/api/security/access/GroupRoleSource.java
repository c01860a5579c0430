/*
 * A role source that names a user group.
 */
package jetbrains.jetpass.api.security.access;

import jetbrains.jetpass.api.authority.UserGroup;

public interface GroupRoleSource extends RoleSource {
    UserGroup getGroup();
}
