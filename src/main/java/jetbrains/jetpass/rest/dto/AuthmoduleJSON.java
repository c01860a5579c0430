/*
 * Binds an authentication module for XML and JSON. Unlike the attempt and found-user classes, it
 * declares its own id and aliases fields. The copy constructor copies the name, ordinal, accounts
 * size and disabled flag directly and turns each alias into an AliasJSON. It reduces each
 * auto-join group to a UserGroupJSON holding only its id. The id alone drives equals and hashCode,
 * and wrap reuses an existing instance. AuthAttemptJSON uses this type as an id-only reference.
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
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.authority.module.AuthModule;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(
        name = "authmodule"
)
@XmlAccessorType(XmlAccessType.FIELD)

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = AuthmoduleJSON.class
)
public class AuthmoduleJSON implements AuthModule {
    @XmlElement(
            name = "id"
    )
    private String id;

    @XmlElement(
            name = "aliases"
    )
    private List<AliasJSON> aliases;

    @XmlElement(
            name = "name"
    )
    private String name;

    /**
     * Boxed, so null means the value is absent. This also holds for accountsSize and disabled.
     */
    @XmlElement(
            name = "ordinal"
    )
    private Integer ordinal;

    @XmlElement(
            name = "accountsSize"
    )
    private Integer accountsSize;

    @XmlElement(
            name = "disabled"
    )
    private Boolean disabled;

    /**
     * After copying, these are id-only group references, not full groups.
     */
    @XmlElement(
            name = "autoJoinGroups"
    )
    private List<UserGroupJSON> autoJoinGroups;

    public AuthmoduleJSON() {
    }

    /**
     * The source must be non-null. Scalars are copied even when null, but the alias and group
     * lists are set only when the source returns a non-null iterable.
     */
    public AuthmoduleJSON(@NotNull AuthModule that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }

        this.setName(that.getName());
        this.setOrdinal(that.getOrdinal());
        this.setAccountsSize(that.getAccountsSize());
        // The Boolean is passed through without unboxing, so a null disabled state survives the
        // copy.
        this.setDisabled(that.isDisabled());
        // Each group is turned into a new UserGroupJSON with only its id, so the group's other
        // data is not copied.
        if (that.getAutoJoinGroups() != null) {
            List<UserGroupJSON> references = new ArrayList<>();
            for (UserGroup it : that.getAutoJoinGroups()) {
                UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                references.add(ref);
            }
            this.setAutoJoinGroups(references);
        }

    }

    @Nullable
    public String getId() {
        return this.id;
    }

    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return this.aliases;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @Nullable
    public Integer getOrdinal() {
        return this.ordinal;
    }

    @Nullable
    public Integer getAccountsSize() {
        return this.accountsSize;
    }

    /**
     * Returns a Boolean that may be null, so callers that unbox it must check for null first.
     */
    @Nullable
    public Boolean isDisabled() {
        return this.disabled;
    }

    @Nullable
    public Iterable<UserGroupJSON> getAutoJoinGroups() {
        return this.autoJoinGroups;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
        // Stored through JsonUtils.iterableToList because the serialized field is a List.
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setName(@Nullable String name) {
        this.name = name;
    }

    @XmlTransient
    public void setOrdinal(@Nullable Integer ordinal) {
        this.ordinal = ordinal;
    }

    @XmlTransient
    public void setAccountsSize(@Nullable Integer accountsSize) {
        this.accountsSize = accountsSize;
    }

    @XmlTransient
    public void setDisabled(@Nullable Boolean disabled) {
        this.disabled = disabled;
    }

    @XmlTransient
    public void setAutoJoinGroups(@Nullable Iterable<UserGroupJSON> autoJoinGroups) {
        this.autoJoinGroups = JsonUtils.iterableToList(autoJoinGroups);
    }

    /**
     * Matches any AuthModule implementation whose id equals this non-null id; an instance with a
     * null id equals only itself.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AuthModule)) {
            return false;
        } else {
            AuthModule that = (AuthModule)o;
            return this.getId() != null && this.getId().equals(that.getId());
        }
    }

    /**
     * The result is the id's own hash, because 0 * 31 adds nothing; for example, id "ab" gives 97
     * * 31 + 98 = 3105. A null id falls back to the identity hash, which matches equals.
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
     * An existing AuthmoduleJSON comes back as the same object; anything else is copied through
     * the constructor.
     */
    @NotNull
    public static AuthmoduleJSON wrap(@NotNull AuthModule that) {
        return that instanceof AuthmoduleJSON ? (AuthmoduleJSON)that : new AuthmoduleJSON(that);
    }

}
