/*
 * Copies an SSH public key's four strings, fingerPrint, data, openSshKey and comment, into an
 * object that JAXB can bind. It declares no Jackson type tag and does not override equals, so two
 * copies of the same key compare as unequal. wrap returns an existing instance unchanged and
 * copies any other SshPublicKey.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.SshPublicKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "sshPublicKey")
@XmlAccessorType(XmlAccessType.FIELD)
public class SshPublicKeyJSON implements SshPublicKey {
    @XmlElement(name = "fingerPrint")
    private String fingerPrint;

    @XmlElement(name = "data")
    private String data;

    @XmlElement(name = "openSshKey")
    private String openSshKey;

    @XmlElement(name = "comment")
    private String comment;

    public SshPublicKeyJSON() {
    }

    /**
     * Each value is copied as given, and the strings are neither parsed nor checked against one
     * another, so a fingerPrint that does not match data is kept without complaint.
     */
    public SshPublicKeyJSON(@NotNull final SshPublicKey that) {
        setFingerPrint(that.getFingerPrint());
        setData(that.getData());
        setOpenSshKey(that.getOpenSshKey());
        setComment(that.getComment());
    }

    @Nullable
    public String getFingerPrint() {
        return fingerPrint;
    }

    @Nullable
    public String getData() {
        return data;
    }

    @Nullable
    public String getOpenSshKey() {
        return openSshKey;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @XmlTransient
    public void setFingerPrint(@Nullable final String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    @XmlTransient
    public void setData(@Nullable final String data) {
        this.data = data;
    }

    @XmlTransient
    public void setOpenSshKey(@Nullable final String openSshKey) {
        this.openSshKey = openSshKey;
    }

    @XmlTransient
    public void setComment(@Nullable final String comment) {
        this.comment = comment;
    }

    @NotNull
    public static SshPublicKeyJSON wrap(@NotNull final SshPublicKey that) {
        if (that instanceof SshPublicKeyJSON) {
            return (SshPublicKeyJSON) that;
        }
        return new SshPublicKeyJSON(that);
    }
}
