/*
 * Records a change of a single value as old and new strings, on top of the generic change data in
 * ChangeJSON, for XML and JSON transfer under the name primitiveChange. The copy constructor lets
 * ChangeJSON take its part from the source before taking the two values, and wrap reuses an
 * existing PrimitiveChangeJSON.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.event.PrimitiveChange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "primitiveChange")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("primitiveChange")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = PrimitiveChangeJSON.class)
public class PrimitiveChangeJSON extends ChangeJSON implements PrimitiveChange {
    @XmlElement(name = "oldValue")
    private String oldValue;

    @XmlElement(name = "newValue")
    private String newValue;

    public PrimitiveChangeJSON() {
    }

    public PrimitiveChangeJSON(@NotNull final PrimitiveChange that) {
        // ChangeJSON receives the whole source first, and only the two string values are copied
        // here.
        super(that);
        // Either value may be null, and the two are never compared, so identical old and new
        // values still produce a change object.
        setOldValue(that.getOldValue());
        setNewValue(that.getNewValue());
    }

    @Nullable
    public String getOldValue() {
        return oldValue;
    }

    @Nullable
    public String getNewValue() {
        return newValue;
    }

    @XmlTransient
    public void setOldValue(@Nullable final String oldValue) {
        this.oldValue = oldValue;
    }

    @XmlTransient
    public void setNewValue(@Nullable final String newValue) {
        this.newValue = newValue;
    }

    @NotNull
    public static PrimitiveChangeJSON wrap(@NotNull final PrimitiveChange that) {
        if (that instanceof PrimitiveChangeJSON) {
            return (PrimitiveChangeJSON) that;
        }
        return new PrimitiveChangeJSON(that);
    }
}
