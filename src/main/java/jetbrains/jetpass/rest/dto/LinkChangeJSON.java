/*
 * Carries one change to a link-valued field as a list of removed and a list of added link entries,
 * bound to XML and JSON through its fields. The copy constructor sets the field name and type
 * through setters of the superclass and turns each source entry into a new LinkDataJSON. wrap
 * avoids the copy when it is given an instance of this class.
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

import jetbrains.jetpass.api.event.LinkChange;
import jetbrains.jetpass.api.event.LinkData;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "linkChange")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = LinkChangeJSON.class)
public class LinkChangeJSON extends ChangeJSON implements LinkChange {
  @SuppressWarnings("UnusedDeclaration")
  public LinkChangeJSON() {
  }

  /**
   * A null removed or added collection in the source leaves the matching field null, while an
   * empty one is passed on as an empty list. Entries keep the source's iteration order.
   */
  public LinkChangeJSON(@NotNull final LinkChange that) {
    setFieldName(that.getFieldName());
    setFieldType(that.getFieldType());
    if (that.getRemoved() != null) {
      final List<LinkDataJSON> aggregated = new ArrayList<LinkDataJSON>();
      for (final LinkData it : that.getRemoved()) {
        aggregated.add(new LinkDataJSON(it));
      }
      setRemoved(aggregated);
    }
    if (that.getAdded() != null) {
      final List<LinkDataJSON> aggregated = new ArrayList<LinkDataJSON>();
      for (final LinkData it : that.getAdded()) {
        aggregated.add(new LinkDataJSON(it));
      }
      setAdded(aggregated);
    }
  }

  @XmlElement(name = "removed")
  private List<LinkDataJSON> removed;
  @XmlElement(name = "added")
  private List<LinkDataJSON> added;

  @Nullable
  public Iterable<LinkDataJSON> getRemoved() {
    return removed;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setRemoved(@Nullable final Iterable<LinkDataJSON> removed) {
    // Stores whatever JsonUtils.iterableToList makes of the argument, and the getter returns that
    // list itself.
    this.removed = JsonUtils.iterableToList(removed);
  }

  @Nullable
  public Iterable<LinkDataJSON> getAdded() {
    return added;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAdded(@Nullable final Iterable<LinkDataJSON> added) {
    this.added = JsonUtils.iterableToList(added);
  }


  @NotNull

  public static LinkChangeJSON wrap(@NotNull final LinkChange that) {
    if (that instanceof LinkChangeJSON) return (LinkChangeJSON) that;
    return new LinkChangeJSON(that);
  }
}
