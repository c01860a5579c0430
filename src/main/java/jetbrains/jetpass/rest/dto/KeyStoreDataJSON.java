/*
 * Carries a key store's content and password as two strings for JAXB/Jackson, implementing
 * KeyStoreData so it can be passed where the interface is expected. wrap returns the argument
 * unchanged when it is already this class and otherwise copies both values.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.ssl.KeyStoreData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "keyStoreData")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyStoreDataJSON implements KeyStoreData {

    /**
     * Kept as a String, not a byte array; the copy constructor takes it exactly as getBytes
     * returns it.
     */
    @XmlElement(name = "bytes")
    private String bytes;

    @XmlElement(name = "password")
    private String password;

    public KeyStoreDataJSON() {
        super();
    }

    /**
     * Copies both values as returned with no checks, so null values stay null.
     */
    public KeyStoreDataJSON(@NotNull final KeyStoreData that) {
        super();
        setBytes(that.getBytes());
        setPassword(that.getPassword());
    }

    @Override
    @Nullable
    public String getBytes() {
        return bytes;
    }

    @Override
    @Nullable
    public String getPassword() {
        return password;
    }

    @XmlTransient
    public void setBytes(@Nullable String bytes) {
        this.bytes = bytes;
    }

    @XmlTransient
    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @NotNull
    public static KeyStoreDataJSON wrap(@NotNull final KeyStoreData that) {
        return that instanceof KeyStoreDataJSON ? (KeyStoreDataJSON) that : new KeyStoreDataJSON(that);
    }
}
