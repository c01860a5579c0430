/*
 * Records one user's details under one authentication module: the linked user and module, the
 * module name, an email contact and last-access data, all set field by field. Equality and hashing
 * start from the parent's result. They then compare the user and module by their ids, plus the
 * module name and the email. The three last-access fields are left out, so updating access data
 * never changes equality or the hash.
 */
package jetbrains.jetpass.pojo.api.authority;

import java.util.Calendar;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.module.AuthModule;
import jetbrains.jetpass.api.authority.profile.EmailContact;
import jetbrains.jetpass.pojo.api.IdItemImpl;

public class BaseUserDetailsImpl extends IdItemImpl implements UserDetails {
    private User myUser;
    private AuthModule myAuthModule;
    private String myAuthModuleName;
    private EmailContact myEmail;
    private Calendar myLastAccessTime;
    private String myLastAccessAddress;
    private String myLastAccessUserAgent;

    @Override
    public User getUser() {
        return myUser;
    }

    public void setUser(final User value) {
        this.myUser = value;
    }

    @Override
    public AuthModule getAuthModule() {
        return myAuthModule;
    }

    public void setAuthModule(final AuthModule value) {
        this.myAuthModule = value;
    }

    @Override
    public String getAuthModuleName() {
        return myAuthModuleName;
    }

    public void setAuthModuleName(final String value) {
        this.myAuthModuleName = value;
    }

    @Override
    public EmailContact getEmail() {
        return myEmail;
    }

    public void setEmail(final EmailContact value) {
        this.myEmail = value;
    }

    @Override
    public Calendar getLastAccessTime() {
        return myLastAccessTime;
    }

    public void setLastAccessTime(final Calendar value) {
        this.myLastAccessTime = value;
    }

    @Override
    public String getLastAccessAddress() {
        return myLastAccessAddress;
    }

    public void setLastAccessAddress(final String value) {
        this.myLastAccessAddress = value;
    }

    @Override
    public String getLastAccessUserAgent() {
        return myLastAccessUserAgent;
    }

    public void setLastAccessUserAgent(final String value) {
        this.myLastAccessUserAgent = value;
    }

    /**
     * Uses instanceof, so a subclass instance can equal a base instance holding the same values.
     * Example: two objects whose users both have id u1 and that share module id, module name and
     * email are equal even with different last access times.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseUserDetailsImpl)) return false;
        if (!super.equals(o)) return false;

        BaseUserDetailsImpl that = (BaseUserDetailsImpl) o;

        // Users are compared only by getId(), so two distinct User objects with the same id count
        // as equal. A present user must have a non-null id, since equals is called on it; the
        // module check below has the same rule.
        if (myUser != null ? that.myUser == null || !myUser.getId().equals(that.myUser.getId()) : that.myUser != null)
            return false;
        if (myAuthModule != null ? that.myAuthModule == null || !myAuthModule.getId().equals(that.myAuthModule.getId()) : that.myAuthModule != null)
            return false;
        if (myAuthModuleName != null ? !myAuthModuleName.equals(that.myAuthModuleName) : that.myAuthModuleName != null)
            return false;
        return myEmail != null ? myEmail.equals(that.myEmail) : that.myEmail == null;
    }

    /**
     * Mirrors equals field for field, using ids for the user and module and leaving out the
     * last-access fields. A field added to equals must be added here too, or equal objects could
     * hash differently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (myUser != null ? myUser.getId().hashCode() : 0);
        result = 31 * result + (myAuthModule != null ? myAuthModule.getId().hashCode() : 0);
        result = 31 * result + (myAuthModuleName != null ? myAuthModuleName.hashCode() : 0);
        result = 31 * result + (myEmail != null ? myEmail.hashCode() : 0);
        return result;
    }
}
