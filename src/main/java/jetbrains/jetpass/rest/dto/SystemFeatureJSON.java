/*
 * Marks a hub feature as a system feature for serialization. It adds no fields, copies everything
 * through the HubFeatureJSON constructor, and differs only in its XML root name and in the Jackson
 * type name "systemFeature". A reader uses that name in the "type" property to pick this class,
 * and the class is also the default when the property is missing.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.feature.SystemFeature;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "systemFeature")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("systemFeature")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = SystemFeatureJSON.class)
public class SystemFeatureJSON extends HubFeatureJSON implements SystemFeature {
    public SystemFeatureJSON() {
    }

    public SystemFeatureJSON(@NotNull final SystemFeature that) {
        super(that);
    }

    @NotNull
    public static SystemFeatureJSON wrap(@NotNull final SystemFeature that) {
        if (that instanceof SystemFeatureJSON) {
            return (SystemFeatureJSON) that;
        }
        return new SystemFeatureJSON(that);
    }
}
