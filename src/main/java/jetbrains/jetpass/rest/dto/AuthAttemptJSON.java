/*
 * Carries an authentication attempt for XML and JSON binding. It is built either empty, for
 * deserialization, or from any AuthAttempt through the copy constructor. That constructor copies
 * the id and turns each alias into an AliasJSON. The external details, persisted details, similar
 * user and auth module become new objects holding only the source's id, so none of their other
 * data is carried over. Equality and hashing depend on the id alone, and wrap skips the copy when
 * it is given an instance of this class.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.login.AuthAttempt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson reads the concrete type from a "type" property, and a payload with no type id is read as
 * this class through defaultImpl.
 */
@XmlRootElement(
        name = "authAttempt"
)
@XmlAccessorType(XmlAccessType.FIELD)

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = AuthAttemptJSON.class
)
public class AuthAttemptJSON extends UuidJSON implements AuthAttempt {
    /**
     * After the copy constructor this is an id-only reference; the rest of the details object
     * stays empty.
     */
    @XmlElement(
            name = "externalUserDetails"
    )
    private DetailsJSON externalUserDetails;

    @XmlElement(
            name = "persistedUserDetails"
    )
    private DetailsJSON persistedUserDetails;

    @XmlElement(
            name = "similarUser"
    )
    private UserJSON similarUser;

    /**
     * Like the other three references, this is filled by the copy constructor with an
     * AuthmoduleJSON that has only its id set.
     */
    @XmlElement(
            name = "authModule"
    )
    private AuthmoduleJSON authModule;

    public AuthAttemptJSON() {
    }

    /**
     * The source must be non-null. Each nullable association is checked first, and a null one
     * leaves the matching field null rather than holding an empty reference.
     */
    public AuthAttemptJSON(@NotNull AuthAttempt that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }

        // Only the id is copied into a new DetailsJSON, so the nested object is never converted in
        // full. Keeping it shallow also stops a deep copy from following links back to other
        // objects.
        if (that.getExternalUserDetails() != null) {
            DetailsJSON ref = new DetailsJSON();
            ref.setId(that.getExternalUserDetails().getId());
            this.setExternalUserDetails(ref);
        }

        if (that.getPersistedUserDetails() != null) {
            DetailsJSON ref = new DetailsJSON();
            ref.setId(that.getPersistedUserDetails().getId());
            this.setPersistedUserDetails(ref);
        }

        if (that.getSimilarUser() != null) {
            UserJSON ref = new UserJSON();
            ref.setId(that.getSimilarUser().getId());
            this.setSimilarUser(ref);
        }

        if (that.getAuthModule() != null) {
            AuthmoduleJSON ref = new AuthmoduleJSON();
            ref.setId(that.getAuthModule().getId());
            this.setAuthModule(ref);
        }

    }

    @Nullable
    public DetailsJSON getExternalUserDetails() {
        return this.externalUserDetails;
    }

    @Nullable
    public DetailsJSON getPersistedUserDetails() {
        return this.persistedUserDetails;
    }

    @Nullable
    public UserJSON getSimilarUser() {
        return this.similarUser;
    }

    @Nullable
    public AuthmoduleJSON getAuthModule() {
        return this.authModule;
    }

    @XmlTransient
    public void setExternalUserDetails(@Nullable DetailsJSON externalUserDetails) {
        this.externalUserDetails = externalUserDetails;
    }

    @XmlTransient
    public void setPersistedUserDetails(@Nullable DetailsJSON persistedUserDetails) {
        this.persistedUserDetails = persistedUserDetails;
    }

    @XmlTransient
    public void setSimilarUser(@Nullable UserJSON similarUser) {
        this.similarUser = similarUser;
    }

    @XmlTransient
    public void setAuthModule(@Nullable AuthmoduleJSON authModule) {
        this.authModule = authModule;
    }

    /**
     * Any AuthAttempt implementation with an equal non-null id matches, not only this class. An
     * instance whose id is null equals nothing except itself.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AuthAttempt)) {
            return false;
        } else {
            AuthAttempt that = (AuthAttempt)o;
            return this.getId() != null && this.getId().equals(that.getId());
        }
    }

    /**
     * With an id, the result is 0 * 31 + id.hashCode(), which is just the id's hash; for example,
     * id "a" gives 97. Without an id, the identity hash keeps this consistent with equals.
     */
    public int hashCode() {
        if (this.getId() == null) {
            return System.identityHashCode(this);
        } else {
            int result = 0;
            result = result * 31 + this.getId().hashCode();
            return result;
        }
    }

    /**
     * An existing AuthAttemptJSON is returned as is, so changes made through the result also
     * affect the argument; any other implementation gets a shallow copy.
     */
    @NotNull
    public static AuthAttemptJSON wrap(@NotNull AuthAttempt that) {
        return that instanceof AuthAttemptJSON ? (AuthAttemptJSON)that : new AuthAttemptJSON(that);
    }

}
