/*
 * Serializable OAuth 2 variant of the external module DTO that adds a client id and secret, the
 * deprecated redirect and icon values, and an optional extension grant type. The copy constructor
 * lets the parent copy the shared settings and mappings, then copies the five strings unchanged.
 * Equality and hashing follow the parent's id-based rule but accept only ExternalOAuth2Module
 * instances. wrap returns instances of this class unchanged and copies any other implementation.
 */
package jetbrains.jetpass.auth.module.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repeats the Jackson type annotation so that this class is the fallback when a value of this
 * declared type has no "type" property.
 */
@XmlRootElement(name = "externaloauth2module")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = Externaloauth2moduleJSON.class
)
public class Externaloauth2moduleJSON extends ExternalauthmoduleJSON implements ExternalOAuth2Module {

    @XmlElement(name = "clientId")
    private String clientId;

    @XmlElement(name = "clientSecret")
    private String clientSecret;

    @XmlElement(name = "redirectUri")
    private String redirectUri;

    @XmlElement(name = "iconUrl")
    private String iconUrl;

    @XmlElement(name = "extensionGrantType")
    private String extensionGrantType;

    public Externaloauth2moduleJSON() {

    }

    /**
     * The parent constructor receives the module as an ExternalAuthModule and fills in the server
     * address, timeouts, user-creation flag and mappings before the OAuth 2 strings are set.
     */
    public Externaloauth2moduleJSON(@NotNull ExternalOAuth2Module that) {
        super(that);

        setClientId(that.getClientId());
        setClientSecret(that.getClientSecret());
        setRedirectUri(that.getRedirectUri());
        setIconUrl(that.getIconUrl());
        setExtensionGrantType(that.getExtensionGrantType());
    }

    @Override
    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Override
    @Nullable
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    @Nullable
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    @Nullable
    public String getExtensionGrantType() {
        return extensionGrantType;
    }

    @XmlTransient
    public void setClientId(@Nullable String clientId) {
        this.clientId = clientId;
    }

    @XmlTransient
    public void setClientSecret(@Nullable String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @XmlTransient
    public void setRedirectUri(@Nullable String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @XmlTransient
    public void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setExtensionGrantType(@Nullable String extensionGrantType) {
        this.extensionGrantType = extensionGrantType;
    }

    /**
     * An ExternalAuthModule that is not an ExternalOAuth2Module never equals this object, whatever
     * its id; an id-less object equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalOAuth2Module)) return false;
        ExternalOAuth2Module that = (ExternalOAuth2Module) o;
        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Overridden together with equals under the same rule: identity hash when there is no id,
     * otherwise the id's own hash.
     */
    @Override
    public int hashCode() {
        if (getId() == null) {
            return System.identityHashCode(this);
        } else {
            int result = 0;
            result = 31 * result + getId().hashCode();
            return result;
        }
    }

    /**
     * Hides the parent's static wrap. An instance of this class is returned as is, and any other
     * ExternalOAuth2Module is copied through the constructor with all of its OAuth 2 fields.
     */
    @NotNull
    public static Externaloauth2moduleJSON wrap(@NotNull ExternalOAuth2Module that) {
        if (that instanceof Externaloauth2moduleJSON) {
            return (Externaloauth2moduleJSON) that;
        }
        return new Externaloauth2moduleJSON(that);
    }
}
