/*
 * Holds SMTP connection settings as a data object extending SettingsJSON: host, port, protocol,
 * sender and envelope sender addresses, login credentials, a password-defined flag and a key store
 * reference. The copy constructor fills the inherited id and aliases first, then the SMTP values,
 * and reduces the key store to a KeyStoreJSON that carries only the id. Jackson tags it with
 * "smtp" under the "type" property. Equality and hashing follow the same id-only scheme as the
 * parent, but they accept only SMTPSettings.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.settings.SMTPSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "smtpSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("smtp")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = SmtpSettingsJSON.class)
public class SmtpSettingsJSON extends SettingsJSON implements SMTPSettings {
    @XmlElement(name = "enabled")
    private Boolean enabled;
    @XmlElement(name = "host")
    private String host;
    @XmlElement(name = "port")
    private Integer port;
    @XmlElement(name = "protocol")
    private String protocol;
    @XmlElement(name = "from")
    private String from;
    @XmlElement(name = "envelopeFrom")
    private String envelopeFrom;
    @XmlElement(name = "login")
    private String login;
    @XmlElement(name = "password")
    private String password;
    /**
     * isPasswordDefined has no Override, and the copy constructor never sets this flag, so it
     * stays null unless setPasswordDefined is called.
     */
    @XmlElement(name = "passwordDefined")
    private Boolean passwordDefined;
    @XmlElement(name = "keyStore")
    private KeyStoreJSON keyStore;

    public SmtpSettingsJSON() {
    }

    /**
     * Copies every SMTPSettings value, envelopeFrom included.
     */
    public SmtpSettingsJSON(@NotNull SMTPSettings that) {
        // Id and aliases go through the inherited SettingsJSON setters. Aliases are rebuilt only
        // when the source returns a non-null iterable.
        setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) aggregated.add(new AliasJSON(it));
            setAliases(aggregated);
        }
        setEnabled(that.isEnabled());
        setHost(that.getHost());
        setPort(that.getPort());
        setProtocol(that.getProtocol());
        setFrom(that.getFrom());
        setEnvelopeFrom(that.getEnvelopeFrom());
        setLogin(that.getLogin());
        setPassword(that.getPassword());
        // The key store is kept as a reference: a new KeyStoreJSON that carries only the source
        // key store's id. When the source has none, the field stays null.
        if (that.getKeyStore() != null) {
            KeyStoreJSON ref = new KeyStoreJSON();
            ref.setId(that.getKeyStore().getId());
            setKeyStore(ref);
        }
    }

    @Override
    @Nullable
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    @Nullable
    public String getHost() {
        return host;
    }

    @Override
    @Nullable
    public Integer getPort() {
        return port;
    }

    @Override
    @Nullable
    public String getProtocol() {
        return protocol;
    }

    @Override
    @Nullable
    public String getFrom() {
        return from;
    }

    @Override
    @Nullable
    public String getLogin() {
        return login;
    }

    @Override
    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public Boolean isPasswordDefined() {
        return passwordDefined;
    }

    @Override
    @Nullable
    public KeyStoreJSON getKeyStore() {
        return keyStore;
    }

    @Override
    @Nullable
    public String getEnvelopeFrom() {
        return envelopeFrom;
    }

    @XmlTransient
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlTransient
    public void setHost(@Nullable String host) {
        this.host = host;
    }

    @XmlTransient
    public void setPort(@Nullable Integer port) {
        this.port = port;
    }

    @XmlTransient
    public void setProtocol(@Nullable String protocol) {
        this.protocol = protocol;
    }

    @XmlTransient
    public void setFrom(@Nullable String from) {
        this.from = from;
    }

    @XmlTransient
    public void setLogin(@Nullable String login) {
        this.login = login;
    }

    @XmlTransient
    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @XmlTransient
    public void setPasswordDefined(@Nullable Boolean passwordDefined) {
        this.passwordDefined = passwordDefined;
    }

    @XmlTransient
    public void setKeyStore(@Nullable KeyStoreJSON keyStore) {
        this.keyStore = keyStore;
    }

    @XmlTransient
    public void setEnvelopeFrom(String envelopeFrom) {
        this.envelopeFrom = envelopeFrom;
    }

    /**
     * This method requires an SMTPSettings argument, so a plain SettingsJSON with the same id is
     * not equal to this object here. SettingsJSON.equals checks only for Settings, so from that
     * side the same pair does compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SMTPSettings)) return false;

        SMTPSettings that = (SMTPSettings)o;
        if (getId() != null && getId().equals(that.getId())) return true;
        return false;
    }

    /**
     * Matches SettingsJSON.hashCode: the identity hash without an id, and the id's hash otherwise.
     * Objects of either class with the same id therefore share a hash code.
     */
    @Override
    public int hashCode() {
        if (getId() == null) return System.identityHashCode(this);

        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    /**
     * Returns an existing SmtpSettingsJSON as the same shared instance. Anything else goes through
     * the copy constructor, which reduces the key store to its id and leaves passwordDefined null.
     */
    @NotNull
    public static SmtpSettingsJSON wrap(@NotNull SMTPSettings that) {
        if (that instanceof SmtpSettingsJSON) return (SmtpSettingsJSON)that;
        else return new SmtpSettingsJSON(that);
    }
}
