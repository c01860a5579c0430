/*
 * Holds one link target as an id and a display text, bound for XML through its fields. It has a
 * copy constructor and a wrap helper that reuses instances already of this class, and its equality
 * and hashing depend on the id only.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.event.LinkData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "linkData")
@XmlAccessorType(XmlAccessType.FIELD)
public class LinkDataJSON implements LinkData {
  @SuppressWarnings("UnusedDeclaration")
  public LinkDataJSON() {
  }

  /**
   * Copies both strings unchanged, and the source must not be null.
   */
  public LinkDataJSON(@NotNull final LinkData that) {
    setId(that.getId());
    setPresentation(that.getPresentation());
  }

  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "presentation")
  private String presentation;

  @Nullable
  public String getId() {
    return id;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setId(@Nullable final String id) {
    this.id = id;
  }

  @Nullable
  public String getPresentation() {
    return presentation;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setPresentation(@Nullable final String presentation) {
    this.presentation = presentation;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // The other object may be any LinkData. A matching non-null id makes the two equal whatever
    // their presentation text, while a null id here makes only the same instance equal.
    if (!(o instanceof LinkData)) return false;
    final LinkData that = (LinkData) o;
    /* Business key */
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Falls back to the identity hash when the id is null; otherwise 31 * 0 + id.hashCode() leaves
    // just the id's own hash.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull

  public static LinkDataJSON wrap(@NotNull final LinkData that) {
    if (that instanceof LinkDataJSON) return (LinkDataJSON) that;
    return new LinkDataJSON(that);
  }
}
