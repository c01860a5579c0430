/*
 * Carries an authentication module's settings as nullable fields that setters fill and getters
 * return unchanged, with no validation or defaults. UserCreationAuthModuleImpl extends it with one
 * more flag.
 */
package jetbrains.jetpass.pojo.api.authority;

import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.authority.module.AuthModule;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

public class BaseAuthModuleImpl extends NamedItemImpl implements AuthModule {
    private Integer myOrdinal;
    private Integer myAccountsSize;
    private String myTypeName;
    private String myServerUrl;
    private Boolean myDisabled;
    private Iterable<UserGroup> myAutoJoinGroups;

    /**
     * Answers through getDisabled rather than the field, so a subclass that overrides getDisabled
     * changes this result too. It returns null, not false, when no value was set.
     */
    @Override
    public Boolean isDisabled() {
        return getDisabled();
    }

    @Override
    public Integer getOrdinal() {
        return myOrdinal;
    }

    public void setOrdinal(final Integer value) {
        this.myOrdinal = value;
    }

    @Override
    public Integer getAccountsSize() {
        return myAccountsSize;
    }

    public void setAccountsSize(final Integer value) {

        this.myAccountsSize = value;
    }

    public String getTypeName() {
        return myTypeName;
    }

    public void setTypeName(final String value) {
        this.myTypeName = value;
    }

    public String getServerUrl() {
        return myServerUrl;
    }

    public void setServerUrl(final String value) {
        this.myServerUrl = value;
    }

    public Boolean getDisabled() {
        return myDisabled;
    }

    public void setDisabled(final Boolean value) {
        this.myDisabled = value;
    }

    @Override
    public Iterable<UserGroup> getAutoJoinGroups() {
        return myAutoJoinGroups;
    }

    /**
     * The iterable is stored by reference, so each read of getAutoJoinGroups sees whatever the
     * caller's object currently yields.
     */
    public void setAutoJoinGroups(final Iterable<UserGroup> value) {
        this.myAutoJoinGroups = value;
    }
}
