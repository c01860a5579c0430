/*
 * A mutable bean that pairs an external group name with a UserGroup, both null until set, with no
 * validation.
 */
package jetbrains.jetpass.auth.module.api;

import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping;

public class AuthModuleGroupMappingImpl implements AuthModuleGroupMapping {
    private String externalGroupName;
    /**
     * Held by reference, so changes to the UserGroup object show through getGroup.
     */
    private UserGroup group;

    @Override
    public String getExternalGroupName() {
        return externalGroupName;
    }

    public void setExternalGroupName(String externalGroupName) {
        this.externalGroupName = externalGroupName;
    }

    @Override
    public UserGroup getGroup() {
        return group;
    }

    public void setGroup(UserGroup group) {
        this.group = group;
    }
}
