/*
 * A serializable form of a change to one field, carrying the field's name and type as strings. It
 * is built empty for deserialization or copied from any Change, and wrap reuses an existing
 * ChangeJSON rather than copying it.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.event.Change;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For JSON, Jackson writes a "type" property holding a type name and reads it back to choose the
 * class. When that property is missing, ChangeJSON itself is used.
 */
@XmlRootElement(name = "change")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type",
              defaultImpl = ChangeJSON.class)
public class ChangeJSON implements Change {
  @XmlElement(name = "fieldName") private String fieldName;
  @XmlElement(name = "fieldType") private String fieldType;

  public ChangeJSON() {
  }

  public ChangeJSON(@NotNull final Change that) {
    setFieldName(that.getFieldName());
    setFieldType(that.getFieldType());
  }

  @Override
  @Nullable
  public String getFieldName() {
    return fieldName;
  }

  @Override
  @Nullable
  public String getFieldType() {
    return fieldType;
  }

  @XmlTransient
  public void setFieldName(@Nullable String fieldName) {
    this.fieldName = fieldName;
  }

  @XmlTransient
  public void setFieldType(@Nullable String fieldType) {
    this.fieldType = fieldType;
  }

  /**
   * Returns the argument itself when it is already a ChangeJSON, so no copy is made in that case.
   */
  @NotNull
  public static ChangeJSON wrap(@NotNull final Change that) {
    if (that instanceof ChangeJSON) {
      return (ChangeJSON) that;
    }
    return new ChangeJSON(that);
  }
}
