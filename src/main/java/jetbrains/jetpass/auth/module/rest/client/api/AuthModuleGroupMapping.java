/*
 * Read-only view linking an external group name to a local user group.
 */
package jetbrains.jetpass.auth.module.rest.client.api;

import jetbrains.jetpass.api.authority.UserGroup;

public interface AuthModuleGroupMapping {
    String getExternalGroupName();

    UserGroup getGroup();
}
