/*
 * User details identified by a login name. It adds that one field to the shared core details and
 * includes it in equality and hashing on top of the inherited rules.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.LoginUserDetails;

public class LoginUserDetailsImpl extends BaseCoreUserDetailsImpl implements LoginUserDetails {

    private String myLogin;

    public LoginUserDetailsImpl() {
    }

    public LoginUserDetailsImpl(String login) {
        setLogin(login);
    }

    public String getLogin() {
        return myLogin;
    }

    public void setLogin(final String value) {
        myLogin = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LoginUserDetailsImpl))
            return false;
        if (!super.equals(o))
            return false;

        final LoginUserDetailsImpl that = (LoginUserDetailsImpl) o;

        // The login comparison is null-safe: two null logins match, and a null login never matches
        // a non-null one.
        return myLogin == null ? that.myLogin == null : myLogin.equals(that.myLogin);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the usual 31 multiplier. For example, with an inherited hash of 5 and a null login,
        // the result is 31*5 + 0 = 155.
        result = 31 * result + (myLogin != null ? myLogin.hashCode() : 0);
        return result;
    }
}
