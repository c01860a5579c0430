/*
 * Extends the base authentication module settings with one nullable flag saying whether the module
 * may create new users. isAllowedCreateNewUsers answers through its getter, so both return the
 * same value, which is null until set.
 */
package jetbrains.jetpass.pojo.api.authority;

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule;

public class UserCreationAuthModuleImpl extends BaseAuthModuleImpl implements UserCreationAuthModule {
    private Boolean myAllowedCreateNewUsers;

    @Override
    public Boolean isAllowedCreateNewUsers() {
        return getAllowedCreateNewUsers();
    }

    public Boolean getAllowedCreateNewUsers() {
        return myAllowedCreateNewUsers;
    }

    public void setAllowedCreateNewUsers(final Boolean value) {
        this.myAllowedCreateNewUsers = value;
    }
}
