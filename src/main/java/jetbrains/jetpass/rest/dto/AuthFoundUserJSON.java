/*
 * Binds a user paired with a list of authentication attempts for XML and JSON. The copy
 * constructor copies the id and aliases from any FoundUser. It reduces the user and each attempt
 * to new objects holding only their ids. Setters route the attempts through
 * JsonUtils.iterableToList so they can be stored in the List field. Equality and hashing use the
 * id only, and wrap returns an existing instance unchanged.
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
import jetbrains.jetpass.api.authority.login.FoundUser;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(
        name = "authFoundUser"
)
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "type",
        defaultImpl = AuthFoundUserJSON.class
)
public class AuthFoundUserJSON extends UuidJSON implements FoundUser {
    @XmlElement(
            name = "user"
    )
    private UserJSON user;

    @XmlElement(
            name = "attempts"
    )
    private List<AuthAttemptJSON> attempts;

    public AuthFoundUserJSON() {
    }

    public AuthFoundUserJSON(@NotNull FoundUser that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }

        if (that.getUser() != null) {
            UserJSON ref = new UserJSON();
            ref.setId(that.getUser().getId());
            this.setUser(ref);
        }

        // Each attempt becomes an AuthAttemptJSON with only its id set, and its details, user and
        // module are left null. A null source iterable leaves attempts null, while an empty one
        // produces an empty list.
        if (that.getAttempts() != null) {
            List<AuthAttemptJSON> references = new ArrayList<>();
            for (AuthAttempt it : that.getAttempts()) {
                AuthAttemptJSON ref = new AuthAttemptJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            this.setAttempts(references);
        }

    }

    @Nullable
    public UserJSON getUser() {
        return this.user;
    }

    /**
     * Returns the stored list, typed as Iterable, or null if it was never set.
     */
    @Nullable
    public Iterable<AuthAttemptJSON> getAttempts() {
        return this.attempts;
    }

    @XmlTransient
    public void setUser(@Nullable UserJSON user) {
        this.user = user;
    }

    /**
     * Any Iterable is accepted and converted by JsonUtils.iterableToList, because the field bound
     * for serialization is a List.
     */
    @XmlTransient
    public void setAttempts(@Nullable Iterable<AuthAttemptJSON> attempts) {
        this.attempts = JsonUtils.iterableToList(attempts);
    }

    /**
     * The same rule as the other DTOs applies: any FoundUser with an equal non-null id matches.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FoundUser)) {
            return false;
        } else {
            FoundUser that = (FoundUser)o;
            return this.getId() != null && this.getId().equals(that.getId());
        }
    }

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
     * Returns the argument itself when it is already this class, so no copy is made and both names
     * share state.
     */
    @NotNull
    public static AuthFoundUserJSON wrap(@NotNull FoundUser that) {
        return that instanceof AuthFoundUserJSON ? (AuthFoundUserJSON)that : new AuthFoundUserJSON(that);
    }

}
