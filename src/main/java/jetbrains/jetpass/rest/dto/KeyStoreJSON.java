/*
 * Represents a key store record for JAXB/Jackson while implementing KeyStore: id, aliases, name,
 * key store data, certificate details and raw certificate data. The copy constructor turns the
 * nested aliases, data and certificate into their own DTO types, so the whole result serializes.
 * wrap skips the copy for an existing KeyStoreJSON. Equality and hashing use the id only.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.ssl.KeyStore;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "keyStore")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyStoreJSON implements KeyStore {

    @XmlElement(name = "id")
    private String id;

    /**
     * Held as a List because setAliases converts any Iterable with JsonUtils.iterableToList;
     * getAliases hands it back typed as Iterable.
     */
    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "data")
    private KeyStoreDataJSON data;

    @XmlElement(name = "certificate")
    private CertificateInfoJSON certificate;

    @XmlElement(name = "certificateData")
    private String certificateData;

    public KeyStoreJSON() {
        super();
    }

    /**
     * Each nested part is copied only when the source returns non-null, so an absent part leaves
     * its field null instead of producing an empty DTO.
     */
    public KeyStoreJSON(@NotNull final KeyStore that) {
        super();
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setName(that.getName());
        // Always builds a fresh KeyStoreDataJSON, even when the source's data already is one,
        // unlike wrap, which would reuse it.
        if (that.getData() != null) {
            setData(new KeyStoreDataJSON(that.getData()));
        }
        if (that.getCertificate() != null) {
            setCertificate(new CertificateInfoJSON(that.getCertificate()));
        }
        if (that.getCertificateData() != null) {
            setCertificateData(that.getCertificateData());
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
        return aliases;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public KeyStoreDataJSON getData() {
        return data;
    }

    @Override
    @Nullable
    public CertificateInfoJSON getCertificate() {
        return certificate;
    }

    @Override
    public String getCertificateData() {
        return certificateData;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setName(@Nullable String name) {
        this.name = name;
    }

    @XmlTransient
    public void setData(@Nullable KeyStoreDataJSON data) {
        this.data = data;
    }

    @XmlTransient
    public void setCertificate(@Nullable CertificateInfoJSON certificate) {
        this.certificate = certificate;
    }

    @XmlTransient
    public void setCertificateData(String certificateData) {
        this.certificateData = certificateData;
    }

    /**
     * Equal to any KeyStore whose id matches a non-null id here; name, data and certificate are
     * ignored, and a null id matches only the same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyStore)) {
            return false;
        }

        KeyStore that = (KeyStore) o;

        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    /**
     * The identity hash for a null id keeps this consistent with equals; otherwise it is 0 * 31 +
     * id.hashCode(), which is just the id's hash.
     */
    @Override
    public int hashCode() {
        if (getId() == null) {
            return System.identityHashCode(this);
        }
        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    @NotNull
    public static KeyStoreJSON wrap(@NotNull final KeyStore that) {
        return that instanceof KeyStoreJSON ? (KeyStoreJSON) that : new KeyStoreJSON(that);
    }
}
