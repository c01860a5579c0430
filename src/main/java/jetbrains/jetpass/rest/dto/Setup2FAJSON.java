/*
 * Holds a single nullable confirm flag under the setup2FA XML root, and a request that leaves the
 * flag out keeps it null rather than false.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "setup2FA")
@XmlAccessorType(XmlAccessType.FIELD)
public class Setup2FAJSON {
    @XmlElement(name = "confirm")
    private Boolean confirm;

    public Boolean getConfirm() {
        return confirm;
    }

    @XmlTransient
    public void setConfirm(Boolean confirm) {
        this.confirm = confirm;
    }
}
