/*
 * Stores nameId, login and full name for a user's details as plain mutable fields, added to those
 * inherited from BaseUserDetailsImpl. Each getter returns whatever its setter last stored, and all
 * three stay null until set, with no checks in between.
 */
package jetbrains.jetpass.auth.module.saml.api;

import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class SamlUserDetailsImpl extends BaseUserDetailsImpl implements SamlUserDetails {
    private String nameId;
    private String fullName;
    private String login;

    @Override
    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        fullName = value;
    }

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
