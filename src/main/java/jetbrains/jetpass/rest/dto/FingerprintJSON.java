/*
 * Carries a certificate's fingerprint for the REST layer as five digest strings, one per hash
 * algorithm from MD5 through SHA-512. The copy constructor reads each digest from any Fingerprint
 * without computing or reformatting anything. wrap returns an existing FingerprintJSON as it is
 * instead of copying it. Any digest may be null when the source returns null for it.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.ssl.Fingerprint;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "fingerprint")
@XmlAccessorType(XmlAccessType.FIELD)
public class FingerprintJSON implements Fingerprint {
    /**
     * Each digest field is an opaque string exactly as the source supplied it, and nothing here
     * checks its length or character set against the named algorithm.
     */
    @XmlElement(name = "md5")
    private String md5;

    @XmlElement(name = "sha1")
    private String sha1;

    @XmlElement(name = "sha256")
    private String sha256;

    @XmlElement(name = "sha384")
    private String sha384;

    @XmlElement(name = "sha512")
    private String sha512;

    public FingerprintJSON() {
    }

    /**
     * Copies all five digests in one pass, so a null digest in the source becomes a null field
     * here rather than being skipped.
     */
    public FingerprintJSON(@NotNull final Fingerprint that) {
        setMd5(that.getMd5());
        setSha1(that.getSha1());
        setSha256(that.getSha256());
        setSha384(that.getSha384());
        setSha512(that.getSha512());
    }

    @Nullable
    public String getMd5() {
        return md5;
    }

    @Nullable
    public String getSha1() {
        return sha1;
    }

    @Nullable
    public String getSha256() {
        return sha256;
    }

    @Nullable
    public String getSha384() {
        return sha384;
    }

    @Nullable
    public String getSha512() {
        return sha512;
    }

    @XmlTransient
    public void setMd5(@Nullable final String md5) {
        this.md5 = md5;
    }

    @XmlTransient
    public void setSha1(@Nullable final String sha1) {
        this.sha1 = sha1;
    }

    @XmlTransient
    public void setSha256(@Nullable final String sha256) {
        this.sha256 = sha256;
    }

    @XmlTransient
    public void setSha384(@Nullable final String sha384) {
        this.sha384 = sha384;
    }

    @XmlTransient
    public void setSha512(@Nullable final String sha512) {
        this.sha512 = sha512;
    }

    @NotNull
    public static FingerprintJSON wrap(@NotNull final Fingerprint that) {
        if (that instanceof FingerprintJSON) {
            return (FingerprintJSON) that;
        }
        return new FingerprintJSON(that);
    }
}
