/*
 * A JAXB-bound transfer object for the identity provider's settings. The copy constructor takes
 * the id, names and NameID type as they are and turns every alias into a new AliasJSON. Getters
 * return the stored objects directly. Setters are kept out of binding, so the XML and JSON names
 * come from the fields.
 */
package jetbrains.jetpass.saml.api.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.rest.dto.KeyStoreJSON;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.saml.api.IdentityProviderMetadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DTO for the identity provider settings; only the key store id is copied, as a reference.
 */
@XmlRootElement(name = "identityProviderMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityProviderMetadataJSON implements IdentityProviderMetadata {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "entityId")
    private String entityId;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "defaultNameIdType")
    private String defaultNameIdType;

    /**
     * Holds a KeyStoreJSON rather than the interface type, so a reference object carrying only an
     * id fits here.
     */
    @XmlElement(name = "keyStore")
    private KeyStoreJSON keyStore;

    public IdentityProviderMetadataJSON() {
    }

    /**
     * Aliases are copied in full, one new AliasJSON per alias, unlike the key store. A null alias
     * collection leaves the field null.
     */
    public IdentityProviderMetadataJSON(@NotNull IdentityProviderMetadata that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setEntityId(that.getEntityId());
        setName(that.getName());
        setDefaultNameIdType(that.getDefaultNameIdType());
        // The key store getter is called twice. Without a key store the field stays null instead
        // of holding an empty reference.
        if (that.getKeyStore() != null) {
            KeyStoreJSON ref = new KeyStoreJSON();
            ref.setId(that.getKeyStore().getId());
            setKeyStore(ref);
        }
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Iterable<AliasJSON> getAliases() {
        // Returns the stored list, which setAliases takes without copying.
        return aliases;
    }

    @Override
    @Nullable
    public String getEntityId() {
        return entityId;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public String getDefaultNameIdType() {
        return defaultNameIdType;
    }

    @Override
    @Nullable
    public KeyStoreJSON getKeyStore() {
        return keyStore;
    }

    @XmlTransient
    public void setId(@Nullable String value) {
        id = value;
    }

    /**
     * Stores the given list itself, not a copy, so a caller's later changes to that list show
     * through getAliases.
     */
    @XmlTransient
    public void setAliases(@Nullable List<AliasJSON> value) {
        aliases = value;
    }

    @XmlTransient
    public void setEntityId(@Nullable String value) {
        entityId = value;
    }

    @XmlTransient
    public void setName(@Nullable String value) {
        name = value;
    }

    @XmlTransient
    public void setDefaultNameIdType(@Nullable String value) {
        defaultNameIdType = value;
    }

    @XmlTransient
    public void setKeyStore(@Nullable KeyStoreJSON value) {
        // Any KeyStoreJSON is accepted, including one with only an id set, as the copy constructor
        // builds.
        keyStore = value;
    }
}
