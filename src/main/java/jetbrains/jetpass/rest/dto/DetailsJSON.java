/*
 * Carries a user's details for REST transfer: the email, the auth module, the user, and the time,
 * address and user agent of the last access. It holds its own id and aliases rather than
 * inheriting them, yet equals and hashCode follow the same id-only rule as the other identified
 * objects. An instance is filled by a deserializer or copied from any UserDetails by the
 * constructor or wrap. JAXB binds the fields, while the setters are marked transient.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "details")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = DetailsJSON.class
)
@SuppressWarnings({"MarkerInterface", "UnusedDeclaration"})
public class DetailsJSON implements UserDetails {

    @XmlElement(name = "id") private String id;
    @XmlElement(name = "aliases") private List<AliasJSON> aliases;
    @XmlElement(name = "email") private EmailJSON email;
    @XmlElement(name = "authModule") private AuthmoduleJSON authModule;
    @XmlElement(name = "authModuleName") private String authModuleName;
    @XmlElement(name = "user") private UserJSON user;
    // The Calendar is stored by reference, so the copy constructor shares the source's Calendar
    // object, and a change to it shows in both.
    @XmlElement(name = "lastAccessTime") private Calendar lastAccessTime;
    @XmlElement(name = "lastAccessAddress") private String lastAccessAddress;
    @XmlElement(name = "lastAccessUserAgent") private String lastAccessUserAgent;

    public DetailsJSON() {
    }

    // Copies the email in full as an EmailJSON. The auth module and the user become stubs that
    // carry only their id, and the remaining strings and the Calendar are taken over as given.
    public DetailsJSON(@NotNull final UserDetails that) {
        this.setId(that.getId());
        // When the source returns null aliases, the aliases here stay null rather than becoming an
        // empty list.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }
        if (that.getEmail() != null) {
            this.setEmail(new EmailJSON(that.getEmail()));
        }
        // Only the module id is kept in the stub. The module's name is carried separately in
        // authModuleName, which is copied next.
        if (that.getAuthModule() != null) {
            final AuthmoduleJSON ref = new AuthmoduleJSON();
            ref.setId(that.getAuthModule().getId());
            this.setAuthModule(ref);
        }
        this.setAuthModuleName(that.getAuthModuleName());
        // The user likewise becomes a UserJSON stub that holds only the id.
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            this.setUser(ref);
        }
        this.setLastAccessTime(that.getLastAccessTime());
        this.setLastAccessAddress(that.getLastAccessAddress());
        this.setLastAccessUserAgent(that.getLastAccessUserAgent());
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @Override
    @Nullable
    public EmailJSON getEmail() {
        return email;
    }

    @Override
    @Nullable
    public AuthmoduleJSON getAuthModule() {
        return authModule;
    }

    @Override
    @Nullable
    public String getAuthModuleName() {
        return authModuleName;
    }

    @Override
    @Nullable
    public UserJSON getUser() {
        return user;
    }

    @Override
    @Nullable
    public Calendar getLastAccessTime() {
        return lastAccessTime;
    }

    @Override
    @Nullable
    public String getLastAccessAddress() {
        return lastAccessAddress;
    }

    @Override
    @Nullable
    public String getLastAccessUserAgent() {
        return lastAccessUserAgent;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        // Stores the result of JsonUtils.iterableToList, so the field holds a List for JAXB to
        // bind.
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setEmail(@Nullable final EmailJSON email) {
        this.email = email;
    }

    @XmlTransient
    public void setAuthModule(@Nullable final AuthmoduleJSON authModule) {
        this.authModule = authModule;
    }

    @XmlTransient
    public void setAuthModuleName(@Nullable final String authModuleName) {
        this.authModuleName = authModuleName;
    }

    @XmlTransient
    public void setUser(@Nullable final UserJSON user) {
        this.user = user;
    }

    @XmlTransient
    public void setLastAccessTime(@Nullable final Calendar lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    @XmlTransient
    public void setLastAccessAddress(@Nullable final String lastAccessAddress) {
        this.lastAccessAddress = lastAccessAddress;
    }

    @XmlTransient
    public void setLastAccessUserAgent(@Nullable final String lastAccessUserAgent) {
        this.lastAccessUserAgent = lastAccessUserAgent;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserDetails)) {
            return false;
        }
        final UserDetails that = (UserDetails)o;
        // Matches any UserDetails with an equal non-null id. With a null id, only this same object
        // is equal.
        if (this.getId() != null && this.getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null id falls back to the identity hash, which stays consistent with equals matching
        // only this object.
        if (this.getId() == null) {
            return System.identityHashCode(this);
        }

        int result = 0;
        // For a non-null id the result is 0 * 31 + id.hashCode(), which is just the id's hash.
        result = result * 31 + this.getId().hashCode();

        return result;
    }

    @NotNull
    public static DetailsJSON wrap(@NotNull final UserDetails that) {
        // An existing DetailsJSON is returned uncopied; any other UserDetails goes through the
        // copying constructor.
        if (that instanceof DetailsJSON) {
            return (DetailsJSON)that;
        } else {
            return new DetailsJSON(that);
        }
    }

}
