/*
 * Abstract bean that adds a Jabber contact, an origin service, a password and a password-change
 * flag to the base user details. Subclasses such as the login-based details inherit these plain
 * get/set pairs. No field is validated or given a default, so each one stays null until it is set.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.profile.JabberContact;
import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails;
import jetbrains.jetpass.auth.module.core.rest.client.api.Password;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public abstract class BaseCoreUserDetailsImpl extends BaseUserDetailsImpl implements BaseCoreUserDetails {

    private JabberContact myJabber;
    private Service myOriginService;
    private Password myPassword;
    private Boolean myPasswordChangeRequired;

    /**
     * Fulfils the is-style accessor of BaseCoreUserDetails by delegating to the getter. Both names
     * therefore read the same boxed field, which may be null.
     */
    public Boolean isPasswordChangeRequired() {
        return getPasswordChangeRequired();
    }

    public JabberContact getJabber() {
        return myJabber;
    }

    public void setJabber(final JabberContact value) {
        myJabber = value;
    }

    public Service getOriginService() {
        return myOriginService;
    }

    public void setOriginService(final Service value) {
        myOriginService = value;
    }

    public Password getPassword() {
        return myPassword;
    }

    public void setPassword(final Password value) {
        myPassword = value;
    }

    public Boolean getPasswordChangeRequired() {
        return myPasswordChangeRequired;
    }

    public void setPasswordChangeRequired(final Boolean value) {
        myPasswordChangeRequired = value;
    }
}
