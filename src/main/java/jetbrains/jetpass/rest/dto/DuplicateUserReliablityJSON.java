/*
 * Wraps a single string id under the root element duplicateUserReliablity, bound directly by JAXB
 * and null until binding or setId fills it.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "duplicateUserReliablity")
@XmlAccessorType(XmlAccessType.FIELD)
public class DuplicateUserReliablityJSON {
    @XmlElement(name = "id")
    private String id;

    /**
     * Public no-argument constructor, which JAXB needs to create instances while unmarshalling.
     */
    public DuplicateUserReliablityJSON() {
    }

    @Nullable
    public String getId() {
        return id;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }
}
