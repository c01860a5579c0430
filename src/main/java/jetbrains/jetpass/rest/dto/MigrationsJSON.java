/*
 * Records one migration by its id and aliases, together with whether it has been applied, bound to
 * XML and JSON through its fields. A copy constructor builds it from any Migration and turns each
 * alias into a new AliasJSON, and wrap returns an existing MigrationsJSON as it is. Equality and
 * hashing follow the id alone.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.settings.Migration;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "migrations")
@XmlAccessorType(XmlAccessType.FIELD)
public class MigrationsJSON implements Migration {
  @SuppressWarnings("UnusedDeclaration")
  public MigrationsJSON() {
  }

  /**
   * Aliases stay null when the source returns none. The applied flag is copied as a boxed value,
   * so null (unknown) stays distinct from false.
   */
  public MigrationsJSON(@NotNull final Migration that) {
    setId(that.getId());
    if (that.getAliases() != null) {
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (final Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setApplied(that.isApplied());
  }

  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "aliases")
  private List<AliasJSON> aliases;
  @XmlElement(name = "applied")
  private Boolean applied;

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
  public Iterable<AliasJSON> getAliases() {
    return aliases;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @Nullable
  public Boolean isApplied() {
    return applied;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setApplied(@Nullable final Boolean applied) {
    this.applied = applied;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // The other side may be any Migration. Equal non-null ids decide equality regardless of the
    // applied flag, and a null id leaves only the same reference equal.
    if (!(o instanceof Migration)) return false;
    final Migration that = (Migration) o;
    /* Business key */
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the identity hash for a null id so it agrees with equals; otherwise the value is just
    // the id's own hashCode, since 31 * 0 adds nothing.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull

  public static MigrationsJSON wrap(@NotNull final Migration that) {
    if (that instanceof MigrationsJSON) return (MigrationsJSON) that;
    return new MigrationsJSON(that);
  }
}
