/*
 * Serializable password-based variant of the external module DTO that adds a save-password flag, a
 * change-password address and a key store reference. The copy constructor relies on the parent for
 * the shared settings and mappings, then copies the flag and address and reduces the key store to
 * a new KeyStoreJSON that carries only the id. Equality, hashing and wrap follow the sibling OAuth
 * 2 class's id-based and reuse-if-already-DTO rules, limited to ExternalPasswordAuthModule.
 */
package jetbrains.jetpass.auth.module.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule;
import jetbrains.jetpass.rest.dto.KeyStoreJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "externalpasswordauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = ExternalpasswordauthmoduleJSON.class
)
public class ExternalpasswordauthmoduleJSON extends ExternalauthmoduleJSON implements ExternalPasswordAuthModule {

    @XmlElement(name = "allowedToSavePassword")
    private Boolean allowedToSavePassword;

    @XmlElement(name = "changePasswordUri")
    private String changePasswordUri;

    @XmlElement(name = "keyStore")
    private KeyStoreJSON keyStore;

    public ExternalpasswordauthmoduleJSON() {}

    /**
     * The parent constructor copies the server settings, user-creation flag and mappings before
     * the password-specific values are set.
     */
    public ExternalpasswordauthmoduleJSON(@NotNull ExternalPasswordAuthModule that) {
        super(that);

        setAllowedToSavePassword(that.isAllowedToSavePassword());
        setChangePasswordUri(that.getChangePasswordUri());

        // A null key store leaves the field null; otherwise only its id is kept, so no other key
        // store property is carried over.
        if (that.getKeyStore() != null) {
            KeyStoreJSON ref = new KeyStoreJSON();
            ref.setId(that.getKeyStore().getId());
            setKeyStore(ref);
        }
    }

    @Override
    @Nullable
    public Boolean isAllowedToSavePassword() {
        return allowedToSavePassword;
    }

    @Override
    @Nullable
    public String getChangePasswordUri() {
        return changePasswordUri;
    }

    @Override
    @Nullable
    public KeyStoreJSON getKeyStore() {
        return keyStore;
    }

    @XmlTransient
    public void setAllowedToSavePassword(@Nullable Boolean allowedToSavePassword) {
        this.allowedToSavePassword = allowedToSavePassword;
    }

    @XmlTransient
    public void setChangePasswordUri(@Nullable String changePasswordUri) {
        this.changePasswordUri = changePasswordUri;
    }

    @XmlTransient
    public void setKeyStore(@Nullable KeyStoreJSON keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Only an ExternalPasswordAuthModule with the same non-null id matches; without an id, this
     * object equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalPasswordAuthModule)) return false;
        ExternalPasswordAuthModule that = (ExternalPasswordAuthModule) o;
        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Kept in step with equals: identity hash when the id is null, otherwise the id's hash.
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
     * Returns an instance of this class unchanged; any other ExternalPasswordAuthModule is copied,
     * with its key store reduced to its id.
     */
    @NotNull
    public static ExternalpasswordauthmoduleJSON wrap(@NotNull ExternalPasswordAuthModule that) {
        if (that instanceof ExternalpasswordauthmoduleJSON) {
            return (ExternalpasswordauthmoduleJSON) that;
        }
        return new ExternalpasswordauthmoduleJSON(that);
    }
}
