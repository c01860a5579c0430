/*
 * A JAXB-bound value object for a token's id, client, user and scope. An instance is either built
 * empty for binding or copied from any TokenInfo, and wrap chooses between reusing and copying.
 * Equality and hashing rest on the id alone.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.auth.TokenInfo;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "tokenInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class TokenInfoJSON implements TokenInfo {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "client")
    private String client;

    @XmlElement(name = "user")
    private String user;

    @XmlElement(name = "scope")
    private List<String> scope;

    public TokenInfoJSON() {
    }

    /**
     * Copies through the setters, so the scope becomes a fresh list while the three strings are
     * taken as they are.
     */
    public TokenInfoJSON(@NotNull final TokenInfo that) {
        setId(that.getId());
        setClient(that.getClient());
        setUser(that.getUser());
        setScope(that.getScope());
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getClient() {
        return client;
    }

    @Nullable
    public String getUser() {
        return user;
    }

    @Nullable
    public Iterable<String> getScope() {
        return scope;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setClient(@Nullable final String client) {
        this.client = client;
    }

    @XmlTransient
    public void setUser(@Nullable final String user) {
        this.user = user;
    }

    @XmlTransient
    public void setScope(@Nullable final Iterable<String> scope) {
        // A new list is built from scope, but null stays null, so an absent scope is not turned
        // into an empty one.
        this.scope = JsonUtils.iterableToList(scope);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof TokenInfoJSON)) return false;
        final TokenInfoJSON that = (TokenInfoJSON) o;
        // Two objects with null ids are equal only when they are the same instance. A non-null id
        // must equal the other object's id.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // With no id the identity hash is used, which agrees with equals treating id-less objects
        // as distinct.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static TokenInfoJSON wrap(@NotNull final TokenInfo that) {
        // An argument that already is a TokenInfoJSON is returned itself, not copied, so changes
        // to the result reach the argument.
        if (that instanceof TokenInfoJSON) {
            return (TokenInfoJSON) that;
        }
        return new TokenInfoJSON(that);
    }
}
