/*
 * Serializable bcrypt password for the REST client. JAXB binds its fields directly. Jackson reads
 * a "type" property to choose the subtype and uses this class when that property is absent. The
 * old value comes from the inherited PasswordJSON, and this class adds the hashed value.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.core.rest.client.api.BCryptPassword;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "bcryptpassword")
@XmlAccessorType(value = XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = BcryptpasswordJSON.class)
public class BcryptpasswordJSON
        extends PasswordJSON implements BCryptPassword {

    /*    Basic   */

    @XmlElement(name = "hashedValue")
    private String hashedValue;

    public BcryptpasswordJSON() {
    }

    /**
     * Copies both the old value and the hashed value from any BCryptPassword.
     */
    public BcryptpasswordJSON(@NotNull BCryptPassword that) {
        setOldValue(that.getOldValue());
        setHashedValue(that.getHashedValue());
    }
    @Nullable
    public String getHashedValue() {
        return hashedValue;
    }

    @XmlTransient
    public void setHashedValue(@Nullable String hashedValue) {
        this.hashedValue = hashedValue;
    }

    @NotNull
    public static BcryptpasswordJSON wrap(@NotNull BCryptPassword that) {
        // Returns the same instance when the argument is already this type, so callers should not
        // assume they get a fresh copy. Otherwise it copies through the constructor.
        if (that instanceof BcryptpasswordJSON) return (BcryptpasswordJSON) that;
        return new BcryptpasswordJSON(that);
    }

}
