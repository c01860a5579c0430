/*
 * JSON and XML transfer form of the Google module settings. The copy constructor lets the
 * superclass copy the shared module fields and then copies the domain restriction. wrap returns an
 * existing instance itself or builds such a copy. Equality and hashing use only the inherited id.
 */
package jetbrains.jetpass.auth.module.google.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.Externaloauth2moduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JAXB binds the annotated field directly; Jackson adds a "type" property naming the class and
 * reads input without one as this class.
 */
@XmlRootElement(name = "googleauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type", defaultImpl = GoogleauthmoduleJSON.class)
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "UnusedDeclaration"})
public class GoogleauthmoduleJSON extends Externaloauth2moduleJSON implements GoogleAuthModule {
    @XmlElement(name = "newUserRestrictDomain")
    private String newUserRestrictDomain;

    public GoogleauthmoduleJSON() {
        super();
    }

    public GoogleauthmoduleJSON(@NotNull GoogleAuthModule that) {
        // The superclass fills the inherited fields before the one Google string is set here.
        super(that);
        setNewUserRestrictDomain(that.getNewUserRestrictDomain());
    }

    @Override
    @Nullable
    public String getNewUserRestrictDomain() {
        return newUserRestrictDomain;
    }

    @XmlTransient
    public void setNewUserRestrictDomain(@Nullable String newUserRestrictDomain) {
        this.newUserRestrictDomain = newUserRestrictDomain;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GoogleAuthModule))
            return false;
        {
            GoogleAuthModule that = (GoogleAuthModule) o;
            // Equality needs a non-null id on this object, so two unsaved modules with null ids
            // differ unless they are the same reference.
            if (this.getId() != null && this.getId().equals(that.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The identity hash matches the identity-only equality used for a null id; otherwise the
        // value equals the id's own hash code.
        if (this.getId() == null)
            return System.identityHashCode(this);
        int result = 0;
        result = result * 31 + this.getId().hashCode();
        return result;
    }

    @NotNull
    public static GoogleauthmoduleJSON wrap(@NotNull GoogleAuthModule that) {
        // No copy is made for an instance of this class, so the caller gets back its own object.
        if (that instanceof GoogleauthmoduleJSON) {
            return (GoogleauthmoduleJSON) that;
        }
        return new GoogleauthmoduleJSON(that);
    }
}
