/*
 * Represents a permanent token for XML/JSON transfer and implements PermanentToken: its id, name,
 * owning user, author, service scope, creation and last access times, and the token string. The
 * copy constructor reduces the user, the author and each scope service to id-only references built
 * from new empty DTOs, so the nested details of the source are not carried over. Equality and
 * hashing depend only on the id, and wrap returns the argument unchanged when it already is a
 * PermanentTokenJSON.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.auth.PermanentToken;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "permanentToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermanentTokenJSON implements PermanentToken {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "user")
    private UserJSON user;

    @XmlElement(name = "author")
    private AuthorityHolderJSON author;

    @XmlElement(name = "scope")
    private List<ServiceJSON> scope;

    /**
     * The setter keeps the Calendar it is given rather than a copy of it.
     */
    @XmlElement(name = "creationTime")
    private Calendar creationTime;

    @XmlElement(name = "lastAccessTime")
    private Calendar lastAccessTime;

    @XmlElement(name = "token")
    private String token;

    public PermanentTokenJSON() {
    }

    public PermanentTokenJSON(@NotNull final PermanentToken that) {
        setId(that.getId());
        setName(that.getName());
        // Only the id of the source user is kept, and every other field of the new UserJSON stays
        // unset; a null user leaves the field null.
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            setUser(ref);
        }
        // The author gets the same id-only reference, typed as the general AuthorityHolderJSON.
        if (that.getAuthor() != null) {
            final AuthorityHolderJSON ref = new AuthorityHolderJSON();
            ref.setId(that.getAuthor().getId());
            setAuthor(ref);
        }
        // Each service in scope becomes an id-only ServiceJSON, in source order. A null scope
        // leaves the field null, while an empty scope passes an empty list to setScope.
        if (that.getScope() != null) {
            final List<ServiceJSON> aggregated = new ArrayList<ServiceJSON>();
            for (final Service it : that.getScope()) {
                final ServiceJSON ref = new ServiceJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setScope(aggregated);
        }
        setCreationTime(that.getCreationTime());
        setLastAccessTime(that.getLastAccessTime());
        // The token value is copied with the rest, so when it is set it appears in any XML or JSON
        // written from this object.
        setToken(that.getToken());
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public UserJSON getUser() {
        return user;
    }

    @Nullable
    public AuthorityHolderJSON getAuthor() {
        return author;
    }

    @Nullable
    public Iterable<ServiceJSON> getScope() {
        return scope;
    }

    @Nullable
    public Calendar getCreationTime() {
        return creationTime;
    }

    @Nullable
    public Calendar getLastAccessTime() {
        return lastAccessTime;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setUser(@Nullable final UserJSON user) {
        this.user = user;
    }

    @XmlTransient
    public void setAuthor(@Nullable final AuthorityHolderJSON author) {
        this.author = author;
    }

    @XmlTransient
    public void setScope(@Nullable final Iterable<ServiceJSON> scope) {
        this.scope = JsonUtils.iterableToList(scope);
    }

    @XmlTransient
    public void setCreationTime(@Nullable final Calendar creationTime) {
        this.creationTime = creationTime;
    }

    @XmlTransient
    public void setLastAccessTime(@Nullable final Calendar lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    @XmlTransient
    public void setToken(@Nullable final String token) {
        this.token = token;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PermanentTokenJSON)) return false;
        final PermanentTokenJSON that = (PermanentTokenJSON) o;
        // A token's identity is its id: two tokens with matching non-null ids are equal regardless
        // of their name, times or token string.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // A null id yields the identity hash, which is consistent with equals treating such tokens
        // as unique.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static PermanentTokenJSON wrap(@NotNull final PermanentToken that) {
        if (that instanceof PermanentTokenJSON) {
            return (PermanentTokenJSON) that;
        }
        return new PermanentTokenJSON(that);
    }
}
