/*
 * Mirrors SAML user details as a JAXB-bound transfer object, adding nameId, login and full name to
 * the fields inherited from DetailsJSON. The copy constructor sets every inherited and own value
 * through setters. It turns the auth module and user into id-only references, while aliases and
 * email become full transfer objects. As with the module form, equality and hashing depend only on
 * the id.
 */
package jetbrains.jetpass.auth.module.saml.rest.client.json;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class SamlUserDetailsJSON extends DetailsJSON implements SamlUserDetails {
    @XmlElement(name = "nameId")
    private String nameId;
    @XmlElement(name = "login")
    private String login;
    @XmlElement(name = "fullName")
    private String fullName;

    public SamlUserDetailsJSON() {
    }

    /**
     * Does not pass that to a superclass constructor, so each inherited value is copied here one
     * by one. For example, an object with two aliases and an email ends up with a new two-element
     * AliasJSON list in the same order and its own EmailJSON.
     */
    public SamlUserDetailsJSON(@NotNull SamlUserDetails that) {
        setId(that.getId());
        // A null alias list leaves the field unset, while an empty one yields an empty list.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        if (that.getEmail() != null) {
            setEmail(new EmailJSON(that.getEmail()));
        }
        // Only the id of the auth module is kept; the separate module name below is copied as
        // given.
        if (that.getAuthModule() != null) {
            final AuthmoduleJSON ref = new AuthmoduleJSON();
            ref.setId(that.getAuthModule().getId());
            setAuthModule(ref);
        }
        setAuthModuleName(that.getAuthModuleName());
        if (that.getUser() != null) {
            final UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            setUser(ref);
        }
        setLastAccessTime(that.getLastAccessTime());
        setLastAccessAddress(that.getLastAccessAddress());
        setLastAccessUserAgent(that.getLastAccessUserAgent());
        setNameId(that.getNameId());
        setLogin(that.getLogin());
        setFullName(that.getFullName());
    }

    @Override
    public String getLogin() {
        return login;
    }

    @XmlTransient
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    @Nullable
    public String getFullName() {
        return fullName;
    }

    @XmlTransient
    public void setFullName(@Nullable String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getNameId() {
        return nameId;
    }

    @XmlTransient
    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // As in the module form, any SamlUserDetails with the same non-null id counts as equal.
        if (!(o instanceof SamlUserDetails)) return false;

        final SamlUserDetails that = (SamlUserDetails) o;

        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // The identity hash without an id keeps hashCode consistent with equals; with an id, the
        // result reduces to the id's own hash.
        if (getId() == null) {
            return System.identityHashCode(this);
        }

        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    /**
     * Returns an existing SamlUserDetailsJSON as it is and copies only other implementations.
     */
    @NotNull
    public static SamlUserDetailsJSON wrap(@NotNull SamlUserDetails that) {
        if (that instanceof SamlUserDetailsJSON) {
            return (SamlUserDetailsJSON) that;
        }
        return new SamlUserDetailsJSON(that);
    }
}
