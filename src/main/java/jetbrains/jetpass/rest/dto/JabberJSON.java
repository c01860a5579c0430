/*
 * Holds one Jabber contact address as a ContactJSON subtype that implements JabberContact.
 * Equality and hashing use only the address, and wrap reuses an existing instance or copies
 * another implementation through the copy constructor.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.JabberContact;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "jabber")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = JabberJSON.class)
public class JabberJSON extends ContactJSON implements JabberContact {

    @XmlElement(name = "jabber")
    private String jabber;

    public JabberJSON() {
        super();
    }

    public JabberJSON(@Nullable final String jabber) {
        super();
        setJabber(jabber);
    }

    /**
     * Copies the verified flag through the ContactJSON setter, then the address.
     */
    public JabberJSON(@NotNull final JabberContact that) {
        super();
        setVerified(that.isVerified());
        setJabber(that.getJabber());
    }

    @Override
    @Nullable
    public String getJabber() {
        return jabber;
    }

    @XmlTransient
    public void setJabber(@Nullable String jabber) {
        this.jabber = jabber;
    }

    /**
     * Equal to any JabberContact with the same non-null address, whatever its verified state; with
     * a null address only the same instance matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JabberContact)) {
            return false;
        }

        JabberContact that = (JabberContact) o;

        if (getJabber() != null && getJabber().equals(that.getJabber())) {
            return true;
        }

        return false;
    }

    /**
     * A null address gives the identity hash, keeping equals consistent; otherwise it is the
     * address's own hash, so "a" gives 97.
     */
    @Override
    public int hashCode() {
        if (getJabber() == null) {
            return System.identityHashCode(this);
        }
        int result = 0;
        result = result * 31 + getJabber().hashCode();
        return result;
    }

    @NotNull
    public static JabberJSON wrap(@NotNull final JabberContact that) {
        return that instanceof JabberJSON ? (JabberJSON) that : new JabberJSON(that);
    }
}
