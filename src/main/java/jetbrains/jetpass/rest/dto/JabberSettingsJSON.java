/*
 * Transfers Jabber connection settings between the JabberSettings interface and JAXB/Jackson: the
 * enabled flag, host, port, service name, SASL flag, login and password. Jackson tags the subtype
 * with "jabber" in a "type" property. The copy constructor pulls each interface value through the
 * setters, and wrap reuses an instance that is already of this class. Equality and hashing rest on
 * the inherited id alone.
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
import jetbrains.jetpass.api.settings.JabberSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "jabberSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("jabber")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = JabberSettingsJSON.class)
public class JabberSettingsJSON extends SettingsJSON implements JabberSettings {

    @XmlElement(name = "enabled")
    private Boolean enabled;

    @XmlElement(name = "host")
    private String host;

    @XmlElement(name = "port")
    private Integer port;

    @XmlElement(name = "serviceName")
    private String serviceName;

    @XmlElement(name = "SASLEnabled")
    private Boolean SASLEnabled;

    @XmlElement(name = "login")
    private String login;

    @XmlElement(name = "password")
    private String password;

    @XmlElement(name = "passwordDefined")
    private Boolean passwordDefined;

    public JabberSettingsJSON() {
        super();
    }

    /**
     * passwordDefined stays null here because JabberSettings gives no value for it. Aliases become
     * new AliasJSON copies, and the other values are stored as returned.
     */
    public JabberSettingsJSON(@NotNull final JabberSettings that) {
        super();
        setId(that.getId());
        // A null alias iterable skips setAliases entirely rather than storing an empty list.
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setEnabled(that.isEnabled());
        setHost(that.getHost());
        setPort(that.getPort());
        setServiceName(that.getServiceName());
        setSASLEnabled(that.isSASLEnabled());
        setLogin(that.getLogin());
        setPassword(that.getPassword());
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
    public String getServiceName() {
        return serviceName;
    }

    @Override
    @Nullable
    public Boolean isSASLEnabled() {
        return SASLEnabled;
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
    public void setServiceName(@Nullable String serviceName) {
        this.serviceName = serviceName;
    }

    @XmlTransient
    public void setSASLEnabled(@Nullable Boolean SASLEnabled) {
        this.SASLEnabled = SASLEnabled;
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

    /**
     * Matches any JabberSettings with the same non-null id; host, port, credentials and flags play
     * no part, and a null id matches only this same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JabberSettings)) {
            return false;
        }

        JabberSettings that = (JabberSettings) o;

        if (getId() != null && getId().equals(that.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Consistent with equals: the identity hash when the id is null, otherwise exactly the id's
     * hash, since 0 * 31 + h equals h.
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

    /**
     * May return the argument itself, so mutating the result alters the original when that is
     * already a JabberSettingsJSON.
     */
    @NotNull
    public static JabberSettingsJSON wrap(@NotNull final JabberSettings that) {
        return that instanceof JabberSettingsJSON ? (JabberSettingsJSON) that : new JabberSettingsJSON(that);
    }
}
