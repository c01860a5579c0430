/*
 * Serializable form of core user details for the REST client. It adds a Jabber contact, a
 * password, an origin service and the password-change flag to the base details. The converting
 * constructor reads from any BaseCoreUserDetails: it rebuilds values such as email and Jabber
 * through their JSON constructors and reduces related entities to stubs that hold only an id. wrap
 * reuses an instance that is already this type. equals and hashCode depend only on the id, so two
 * instances with the same id match whatever their other fields hold. Jackson chooses the subtype
 * from a "type" property and uses this class when that property is absent.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.core.rest.client.api.BaseCoreUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.JabberJSON;
import jetbrains.jetpass.rest.dto.ServiceJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "coreuserdetails")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = CoreuserdetailsJSON.class)
public class CoreuserdetailsJSON
        extends DetailsJSON implements BaseCoreUserDetails {

    /*    Basic   */

    @XmlElement(name = "jabber")
    private JabberJSON jabber;

    @XmlElement(name = "password")
    private PasswordJSON password;

    @XmlElement(name = "originService")
    private ServiceJSON originService;

    @XmlElement(name = "passwordChangeRequired")
    private Boolean passwordChangeRequired;

    public CoreuserdetailsJSON() {
    }

    /**
     * Aliases, email and Jabber are rebuilt as their own JSON objects. The auth module, user and
     * origin service become new objects that carry only the id. Any null source value is skipped,
     * which leaves the matching field untouched. The password is never read from the source, so it
     * stays null after this constructor unless setPassword is called later.
     */
    public CoreuserdetailsJSON(@NotNull BaseCoreUserDetails that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) aggregated.add(new AliasJSON(it));
            setAliases(aggregated);
        }
        if (that.getEmail() != null) setEmail(new EmailJSON(that.getEmail()));
        if (that.getAuthModule() != null) {
            AuthmoduleJSON ref = new AuthmoduleJSON();
            ref.setId(that.getAuthModule().getId());
            setAuthModule(ref);
        }
        setAuthModuleName(that.getAuthModuleName());
        if (that.getUser() != null) {
            UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            setUser(ref);
        }
        // Last-access time, address and user agent are copied as they are, including null.
        setLastAccessTime(that.getLastAccessTime());
        setLastAccessAddress(that.getLastAccessAddress());
        setLastAccessUserAgent(that.getLastAccessUserAgent());
        if (that.getJabber() != null) setJabber(new JabberJSON(that.getJabber()));
        if (that.getOriginService() != null) {
            ServiceJSON ref = new ServiceJSON();
            ref.setId(that.getOriginService().getId());
            setOriginService(ref);
        }
        // Copied even when null, so an unset flag stays unset.
        setPasswordChangeRequired(that.isPasswordChangeRequired());
    }
    @Nullable
    public JabberJSON getJabber() {
        return jabber;
    }

    @Nullable
    public PasswordJSON getPassword() {
        return password;
    }

    @Nullable
    public ServiceJSON getOriginService() {
        return originService;
    }

    @Nullable
    public Boolean isPasswordChangeRequired() {
        return passwordChangeRequired;
    }

    @XmlTransient
    public void setJabber(@Nullable JabberJSON jabber) {
        this.jabber = jabber;
    }

    @XmlTransient
    public void setPassword(@Nullable PasswordJSON password) {
        this.password = password;
    }

    @XmlTransient
    public void setOriginService(@Nullable ServiceJSON originService) {
        this.originService = originService;
    }

    @XmlTransient
    public void setPasswordChangeRequired(@Nullable Boolean passwordChangeRequired) {
        this.passwordChangeRequired = passwordChangeRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any BaseCoreUserDetails with the same non-null id counts as equal, including other
        // implementations such as LoginUserDetailsImpl.
        if (!(o instanceof BaseCoreUserDetails)) return false;
        BaseCoreUserDetails that = (BaseCoreUserDetails) o;
        // Two instances that both lack an id are equal only if they are the same object.
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Using the identity hash when the id is null keeps hashCode consistent with equals, which
        // in that case accepts only the same instance.
        if (getId() == null) return System.identityHashCode(this);
        int result = 0;
        // Because result starts at 0, the hash equals the id's own hash code.
        result = result * 31 + getId().hashCode();
        return result;
    }
    @NotNull
    public static CoreuserdetailsJSON wrap(@NotNull BaseCoreUserDetails that) {
        // When the argument is already this type it is returned unchanged rather than copied, so
        // later edits through the result reach the caller's object.
        if (that instanceof CoreuserdetailsJSON) return (CoreuserdetailsJSON) that;
        return new CoreuserdetailsJSON(that);
    }

}
