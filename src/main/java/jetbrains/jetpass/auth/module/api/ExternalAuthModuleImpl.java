/*
 * A mutable bean that adds connection settings and mapping lists to the user-creation auth module
 * fields it inherits. The timeouts, the save-password flag and the two mapping lists are plain
 * fields with no defaults, so each stays null until its setter runs. The lists are stored and
 * returned by reference, so callers share them with this object.
 */
package jetbrains.jetpass.auth.module.api;

import java.util.List;

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping;
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping;
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule;
import jetbrains.jetpass.pojo.api.authority.UserCreationAuthModuleImpl;

public class ExternalAuthModuleImpl extends UserCreationAuthModuleImpl implements ExternalAuthModule {
    /**
     * The timeout units are not fixed here, and values are kept exactly as given, including null
     * or negative numbers.
     */
    private Integer myReadTimeout;
    private Integer myConnectionTimeout;
    private Boolean myAllowedToSavePassword;
    private List<AuthModuleGroupMapping> groupMappings;
    private List<AuthModuleCustomAttributeMapping> attributeMappings;

    /**
     * An alias for getAllowedToSavePassword that dispatches virtually, so a subclass that
     * overrides that getter also changes this result.
     */
    public Boolean isAllowedToSavePassword() {
        return getAllowedToSavePassword();
    }

    @Override
    public Integer getReadTimeout() {
        return myReadTimeout;
    }

    public void setReadTimeout(Integer value) {
        myReadTimeout = value;
    }

    @Override
    public Integer getConnectionTimeout() {
        return myConnectionTimeout;
    }

    public void setConnectionTimeout(Integer value) {
        myConnectionTimeout = value;
    }

    public Boolean getAllowedToSavePassword() {
        return myAllowedToSavePassword;
    }

    public void setAllowedToSavePassword(Boolean value) {
        myAllowedToSavePassword = value;
    }

    @Override
    public List<AuthModuleGroupMapping> getGroupMappings() {
        return groupMappings;
    }

    public void setGroupMappings(List<AuthModuleGroupMapping> groupMappings) {
        this.groupMappings = groupMappings;
    }

    @Override
    public List<AuthModuleCustomAttributeMapping> getAttributeMappings() {
        return attributeMappings;
    }

    public void setAttributeMappings(List<AuthModuleCustomAttributeMapping> attributeMappings) {
        this.attributeMappings = attributeMappings;
    }
}
