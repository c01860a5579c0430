/*
 * JSON and XML transfer form of Google user details. The copy constructor rebuilds any
 * GoogleUserDetails as this type: aliases and email become their DTO forms, the linked auth module
 * and user shrink to DTOs carrying only their ids, and plain strings and access data are copied
 * directly. wrap avoids that copy for objects already of this type. Equality and hashing follow
 * the inherited id alone.
 */
package jetbrains.jetpass.auth.module.google.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields are bound directly by JAXB while the setters are kept out of the XML mapping; Jackson
 * reads input lacking a "type" property as this class.
 */
@XmlRootElement(name = "googledetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type", defaultImpl = GoogledetailsJSON.class)
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "UnusedDeclaration"})
public class GoogledetailsJSON extends DetailsJSON implements GoogleUserDetails {
    @XmlElement(name = "identifier")
    private String identifier;
    @XmlElement(name = "fullName")
    private String fullName;
    @XmlElement(name = "avatar")
    private String avatar;

    public GoogledetailsJSON() {
        super();
    }

    public GoogledetailsJSON(@NotNull GoogleUserDetails that) {
        // Starts from an empty base object, so every inherited field not set below keeps its
        // default.
        super();
        setId(that.getId());
        // A null alias list stays unset. Any list, even an empty one, becomes a new ArrayList
        // holding one AliasJSON copy per source alias, in iteration order.
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        if (that.getEmail() != null) {
            setEmail(new EmailJSON(that.getEmail()));
        }
        // A stub holding only the id avoids embedding the whole module; the source module's other
        // fields are not carried over.
        if (that.getAuthModule() != null) {
            final AuthmoduleJSON dto = new AuthmoduleJSON();
            dto.setId(that.getAuthModule().getId());
            setAuthModule(dto);
        }
        setAuthModuleName(that.getAuthModuleName());
        // The linked user gets the same id-only treatment.
        if (that.getUser() != null) {
            final UserJSON dto = new UserJSON();
            dto.setId(that.getUser().getId());
            setUser(dto);
        }
        // Access data and the Google strings below are copied as they are, so nulls pass through.
        setLastAccessTime(that.getLastAccessTime());
        setLastAccessAddress(that.getLastAccessAddress());
        setLastAccessUserAgent(that.getLastAccessUserAgent());
        setIdentifier(that.getIdentifier());
        setFullName(that.getFullName());
        setAvatar(that.getAvatar());
    }

    @Override
    @Nullable
    public String getIdentifier() {
        return identifier;
    }

    @Override
    @Nullable
    public String getFullName() {
        return fullName;
    }

    @Override
    @Nullable
    public String getAvatar() {
        return avatar;
    }

    @XmlTransient
    public void setIdentifier(@Nullable String identifier) {
        this.identifier = identifier;
    }

    @XmlTransient
    public void setFullName(@Nullable String fullName) {
        this.fullName = fullName;
    }

    @XmlTransient
    public void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GoogleUserDetails))
            return false;
        {
            GoogleUserDetails that = (GoogleUserDetails) o;
            // Returns true only when this id is non-null and equal to the other object's id;
            // identifier and the other strings play no part.
            if (this.getId() != null && this.getId().equals(that.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id falls back to identity, in line with equals; otherwise the value equals the
        // id's own hash code.
        if (this.getId() == null)
            return System.identityHashCode(this);
        int result = 0;
        result = result * 31 + this.getId().hashCode();
        return result;
    }

    @NotNull
    public static GoogledetailsJSON wrap(@NotNull GoogleUserDetails that) {
        // An existing instance is shared with the caller's argument rather than copied.
        if (that instanceof GoogledetailsJSON) {
            return (GoogledetailsJSON) that;
        }
        return new GoogledetailsJSON(that);
    }
}
