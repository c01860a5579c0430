/*
 * Serializable alias with an id and an action. Identity is decided by the id alone: equals and
 * hashCode both ignore action. The copy constructor and wrap convert any Alias implementation into
 * this form.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "alias")
@XmlAccessorType(XmlAccessType.FIELD)
public class AliasJSON implements Alias {
  @XmlElement(name = "id")
  private String id;

  @XmlElement(name = "action")
  private String action;

  public AliasJSON() {}

  public AliasJSON(@NotNull Alias that) {
    setId(that.getId());
    setAction(that.getAction());
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public String getAction() {
    return action;
  }

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setAction(@Nullable String action) {
    this.action = action;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Accepts any Alias, not only AliasJSON, so a wrapped copy compares equal to its source when
    // their ids match.
    if (!(o instanceof Alias)) {
      return false;
    }
    Alias that = (Alias) o;
    // Equal only when this id is non-null and equals the other's id. For example, ids "a" and "a"
    // are equal even when the actions differ, while two aliases with null ids are unequal unless
    // they are the same object.
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // aliases without an id are only equal to themselves
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    // Starting from 0, the result works out to the id's own hashCode. Objects that are equal by id
    // therefore always share a hash.
    int result = 0;
    result = result * 31 + getId().hashCode();
    return result;
  }

  @NotNull
  public static AliasJSON wrap(@NotNull Alias that) {
    // Returns the argument itself when it is already an AliasJSON, otherwise a new copy of its id
    // and action.
    if (that instanceof AliasJSON) {
      return (AliasJSON) that;
    }
    return new AliasJSON(that);
  }
}
