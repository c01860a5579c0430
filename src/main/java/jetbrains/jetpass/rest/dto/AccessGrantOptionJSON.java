/*
 * The base JSON type for access grant options, written with a "type" property that names the
 * concrete option.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson writes "type": "accessGrantOption" for this class, and reads a body that lacks a type as
 * this class through defaultImpl.
 */
@XmlRootElement(name = "accessGrantOption")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("accessGrantOption")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = AccessGrantOptionJSON.class)
public class AccessGrantOptionJSON {
    /**
     * The no-argument constructor lets Jackson and JAXB create instances.
     */
    public AccessGrantOptionJSON() {
    }
}
