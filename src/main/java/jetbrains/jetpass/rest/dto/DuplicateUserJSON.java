/*
 * Pairs one user, carried as a UserJSON, with the field names given as reasons for its match,
 * forming one member of a duplicate cluster. JAXB binds both fields directly, and setReasonFields
 * turns any Iterable into the stored List through JsonUtils.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "duplicateUser")
@XmlAccessorType(XmlAccessType.FIELD)
public class DuplicateUserJSON {
    @XmlElement(name = "user")
    private UserJSON user;

    @XmlElement(name = "reasonFields")
    private List<String> reasonFields;

    @Nullable
    public UserJSON getUser() {
        return user;
    }

    @Nullable
    public Iterable<String> getReasonFields() {
        // Hands back the stored List as an Iterable, not a copy.
        return reasonFields;
    }

    @XmlTransient
    public void setUser(@Nullable UserJSON user) {
        this.user = user;
    }

    @XmlTransient
    public void setReasonFields(@Nullable Iterable<String> reasonFields) {
        this.reasonFields = JsonUtils.iterableToList(reasonFields);
    }
}
