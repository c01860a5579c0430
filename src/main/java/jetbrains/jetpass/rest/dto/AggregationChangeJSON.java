/*
 * Change record whose payload is a list of child changes, keeping the field name and field type
 * set through the inherited setters. The copy constructor turns any AggregationChange into this
 * serializable form, and wrap avoids copying when the input already is one. A "type" property
 * written by Jackson tells this subtype apart from other changes.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.event.AggregationChange;
import jetbrains.jetpass.api.event.Change;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "aggregationChange")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use= JsonTypeInfo.Id.NAME, include= JsonTypeInfo.As.PROPERTY, property="type", defaultImpl = AggregationChangeJSON.class)
public class AggregationChangeJSON extends ChangeJSON implements AggregationChange {
  public AggregationChangeJSON() {}

  /**
   * Copies the field name and type, then rebuilds the children. Each child is wrapped with new
   * ChangeJSON(it), so the copied list contains ChangeJSON objects whatever the source's child
   * types are.
   */
  public AggregationChangeJSON(@NotNull AggregationChange that) {
    setFieldName(that.getFieldName());
    setFieldType(that.getFieldType());

    // A null child list leaves childChanges null, while an empty one produces an empty list.
    // Serialization can therefore tell "absent" apart from "none".
    if (that.getChildChanges() != null) {
      List<ChangeJSON> aggregated = new ArrayList<ChangeJSON>();
      for (Change it : that.getChildChanges()) {
        aggregated.add(new ChangeJSON(it));
      }
      setChildChanges(aggregated);
    }
  }

  @Override
  @Nullable
  public Iterable<ChangeJSON> getChildChanges() {
    return childChanges;
  }

  @XmlTransient
  public void setChildChanges(@Nullable Iterable<ChangeJSON> childChanges) {
    this.childChanges = JsonUtils.iterableToList(childChanges);
  }

  /**
   * Declared after the methods but still bound as "childChanges" through field access. This is the
   * field getChildChanges returns.
   */
  @XmlElement(name = "childChanges")
  private List<ChangeJSON> childChanges;

  @NotNull
  public static AggregationChangeJSON wrap(@NotNull AggregationChange that) {
    if (that instanceof AggregationChangeJSON) {
      return (AggregationChangeJSON) that;
    }
    return new AggregationChangeJSON(that);
  }
}
