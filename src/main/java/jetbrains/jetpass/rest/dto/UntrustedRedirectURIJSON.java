/*
 * Records a redirect URI that was tried, where the attempt came from and when it happened. It is a
 * field-bound JAXB data object in which every value may be null. The copy constructor fills the
 * three values through the setters. Wrap returns an instance that is already this class unchanged
 * and copies any other implementation.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.UntrustedRedirectURI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "untrustedRedirectURI")
@XmlAccessorType(XmlAccessType.FIELD)
public class UntrustedRedirectURIJSON implements UntrustedRedirectURI {

    /**
     * Bound by field access, so this annotation, not the setter, sets the XML element name.
     */
    @XmlElement(name = "redirectURI")
    private String redirectURI;
    @XmlElement(name = "triedFrom")
    private String triedFrom;
    @XmlElement(name = "triedAt")
    private Calendar triedAt;

    @Nullable
    @Override
    public String getRedirectURI() {
        return redirectURI;
    }

    @Nullable
    @Override
    public String getTriedFrom() {
        return triedFrom;
    }

    @Nullable
    @Override
    public Calendar getTriedAt() {
        return triedAt;
    }

    /**
     * Sets the redirect uri.
     *
     * @param redirectURI the new redirect uri
     */
    @XmlTransient
    public void setRedirectURI(@Nullable String redirectURI) {
        this.redirectURI = redirectURI;
    }

    /**
     * Sets the tried from.
     *
     * @param triedFrom the new tried from
     */
    @XmlTransient
    public void setTriedFrom(@Nullable String triedFrom) {
        this.triedFrom = triedFrom;
    }

    /**
     * Sets the tried at.
     *
     * @param triedAt the new tried at
     */
    @XmlTransient
    public void setTriedAt(@Nullable Calendar triedAt) {
        this.triedAt = triedAt;
    }

    /**
     * No-argument constructor used when JAXB or Jackson create an empty object before filling its
     * fields.
     */
    public UntrustedRedirectURIJSON() {
    }

    /**
     * The Calendar reference returned by the source is stored as is, so both objects point to the
     * same mutable Calendar.
     */
    public UntrustedRedirectURIJSON(@NotNull UntrustedRedirectURI that) {
        setRedirectURI(that.getRedirectURI());
        setTriedFrom(that.getTriedFrom());
        setTriedAt(that.getTriedAt());
    }

    @NotNull
    public static UntrustedRedirectURIJSON wrap(@NotNull UntrustedRedirectURI that) {
        // Avoids a copy when the argument already is this DTO, so the caller gets back the same
        // object.
        if (that instanceof UntrustedRedirectURIJSON) {
            return (UntrustedRedirectURIJSON) that;
        }
        return new UntrustedRedirectURIJSON(that);
    }

}
