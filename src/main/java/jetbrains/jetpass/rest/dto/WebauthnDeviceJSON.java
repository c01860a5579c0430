/*
 * Holds one WebAuthn device's enabled flag, name, vendor, URL and icon URL so they can be written
 * as XML through JAXB field binding or as JSON through Jackson. When reading JSON, Jackson takes
 * the type tag from the "type" property and falls back to this class if the tag is absent. The
 * copy constructor reads each value through the interface getters. wrap gives callers one way to
 * turn any device into this type.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.WebauthnDevice;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "webauthnDevice")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = WebauthnDeviceJSON.class)
public class WebauthnDeviceJSON implements WebauthnDevice {
    @XmlElement(name = "enabled")
    private Boolean enabled;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "vendor")
    private String vendor;

    @XmlElement(name = "url")
    private String url;

    @XmlElement(name = "iconUrl")
    private String iconUrl;

    public WebauthnDeviceJSON() {
    }

    /**
     * The source must not be null, since each of its five getters is called. Values are copied as
     * references, and a null in the source stays null here.
     */
    public WebauthnDeviceJSON(WebauthnDevice that) {
        setEnabled(that.isEnabled());
        setName(that.getName());
        setVendor(that.getVendor());
        setUrl(that.getUrl());
        setIconUrl(that.getIconUrl());
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getVendor() {
        return vendor;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The setters are XmlTransient, so JAXB binds only the annotated fields and does not bind
     * these properties a second time.
     */
    @XmlTransient
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlTransient
    public void setName(String name) {
        this.name = name;
    }

    @XmlTransient
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @XmlTransient
    public void setUrl(String url) {
        this.url = url;
    }

    @XmlTransient
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @NotNull
    public static WebauthnDeviceJSON wrap(@NotNull WebauthnDevice that) {
        // An instance that is already of this type is returned as it is, not copied, so changes
        // made through the result also change the argument.
        if (that instanceof WebauthnDeviceJSON) {
            return (WebauthnDeviceJSON) that;
        }
        return new WebauthnDeviceJSON(that);
    }
}
