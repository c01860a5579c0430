/*
 * Email contact that travels over REST and also serves as an EmailContact inside the application.
 * The copy constructor and wrap turn any EmailContact into this class, carrying over the verified
 * flag kept by ContactJSON and the address. equals and hashCode look only at the address, so two
 * contacts with the same address match even if only one of them is verified.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.EmailContact;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson writes a type property with the type name and, when reading JSON that lacks that
 * property, builds an EmailJSON.
 */
@XmlRootElement(name = "email")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = EmailJSON.class
)
public class EmailJSON extends ContactJSON implements EmailContact {
    @XmlElement(name = "email")
    private String email;

    public EmailJSON() {
    }

    public EmailJSON(@Nullable final String email) {
        setEmail(email);
    }

    /**
     * Copies the verified flag through the inherited setter, then the address. The argument's
     * methods are called directly, so it must not be null.
     */
    public EmailJSON(@NotNull final EmailContact that) {
        setVerified(that.isVerified());
        this.setEmail(that.getEmail());
    }

    @Override
    @Nullable
    public String getEmail() {
        return email;
    }

    @XmlTransient
    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any EmailContact, not only EmailJSON, so an instance can equal another
        // implementation holding the same address.
        if (!(o instanceof EmailContact)) return false;

        EmailContact that = (EmailContact) o;

        // contacts without an address are equal only to themselves
        if (getEmail() != null && getEmail().equals(that.getEmail()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Address-less instances use the identity hash, which agrees with equals matching them
        // only to themselves. With an address, 31 * 0 + address.hashCode() leaves just the
        // string's own hash.
        if (getEmail() == null) return System.identityHashCode(this);

        int result = 0;
        result = 31 * result + getEmail().hashCode();
        return result;
    }

    /**
     * @return instance of EmailJSON that is represented by the <code>that</code> argument
     */
    @NotNull
    public static EmailJSON wrap(@NotNull final EmailContact that) {
        // An existing EmailJSON is returned unchanged, so changes to the result also affect the
        // argument. Any other contact is copied into a new instance.
        if (that instanceof EmailJSON) {
            return (EmailJSON) that;
        }
        return new EmailJSON(that);
    }
}
