/*
 * Holds a request body made of a user id and a credentials object, both nullable. It has no copy
 * constructor and no equals or hashCode, so instances compare by identity. It is filled through
 * its setters or by deserialization.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(
        name = "authRequest"
)
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthRequestJSON {
    @XmlElement(
            name = "userId"
    )
    private String userId;
    @XmlElement(
            name = "credentials"
    )
    private CredentialsJSON credentials;

    @Nullable
    public String getUserId() {
        return this.userId;
    }

    @Nullable
    public CredentialsJSON getCredentials() {
        return this.credentials;
    }

    @XmlTransient
    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    @XmlTransient
    public void setCredentials(@Nullable CredentialsJSON credentials) {
        this.credentials = credentials;
    }
}
