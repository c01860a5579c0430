/*
 * Represents a bare id with optional aliases as a REST data object and converts any IdItem into
 * that form. The copying constructor takes the id and rebuilds each alias as an AliasJSON, and
 * wrap reuses an existing UuidJSON or else calls that constructor. Equality and hashing use the id
 * alone.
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

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is an implementation accessed from our rest services.
 */@XmlRootElement(name = "uuid")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=UuidJSON.class)
public class UuidJSON implements IdItem {
  @XmlElement(name = "id") private String id;
  @XmlElement(name = "aliases") private List<AliasJSON> aliases;

  @SuppressWarnings("UnusedDeclaration")
  public UuidJSON() {
  }

  public UuidJSON(@NotNull final IdItem that) {
    setId(that.getId());
    // A null alias collection is skipped, leaving the field null instead of an empty list.
    if (that.getAliases() != null){
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (final Alias it : that.getAliases()){
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public Iterable<AliasJSON> getAliases() {
    return aliases;
  }

  @XmlTransient
  public void setId(@Nullable final String id) {
    this.id = id;
  }

  @XmlTransient
  public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // Compares against any IdItem implementation; an id of "a1" here equals any IdItem whose
    // getId() returns "a1".
    if (!(o instanceof IdItem)) return false;

    final IdItem that = (IdItem) o;

    // entities are identified by id only
    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // An id-less instance hashes by identity, consistent with equals treating it as equal only to
    // itself.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static UuidJSON wrap(@NotNull final IdItem that) {
    // Hands back the same instance when possible, so no copy is made in that case.
    if (that instanceof UuidJSON) {
      return (UuidJSON) that;
    }
    return new UuidJSON(that);
  }
}
