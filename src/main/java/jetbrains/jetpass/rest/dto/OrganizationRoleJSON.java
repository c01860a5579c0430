/*
 * Carries a role granted within an organization, linking a role, an organization and an owner, as
 * a JAXB- and Jackson-mapped object that implements OrganizationRole. The copying constructor
 * copies the id and aliases in full but keeps the role, organization and owner as id-only stubs.
 * Because of that, converting an organization together with its roles never recurses into full
 * organization copies. wrap reuses an existing instance, and equality depends only on the id.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jackson puts "organizationRole" in a "type" property to select this class and falls back to this
 * class when that property is missing.
 */
@JsonTypeName("organizationRole")
@XmlRootElement(name = "organizationRole")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = OrganizationRoleJSON.class)
public class OrganizationRoleJSON implements OrganizationRole {
  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "aliases")
  private List<AliasJSON> aliases;
  @XmlElement(name = "role")
  private RoleJSON role;
  @XmlElement(name = "organization")
  private OrganizationJSON organization;
  @XmlElement(name = "owner")
  private AuthorityHolderJSON owner;

  public OrganizationRoleJSON() {
  }

  /**
   * Each linked object is checked for null before its id is read, so a missing role, organization
   * or owner simply leaves that field null.
   */
  public OrganizationRoleJSON(@NotNull final OrganizationRole that) {
    setId(that.getId());
    if (that.getAliases() != null) {
      List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    if (that.getRole() != null) {
      RoleJSON ref = new RoleJSON();
      ref.setId(that.getRole().getId());
      setRole(ref);
    }
    if (that.getOrganization() != null) {
      // A bare OrganizationJSON from the no-argument constructor carries only the id; its name,
      // projects, users and every other field stay null.
      OrganizationJSON ref = new OrganizationJSON();
      ref.setId(that.getOrganization().getId());
      setOrganization(ref);
    }
    if (that.getOwner() != null) {
      AuthorityHolderJSON ref = new AuthorityHolderJSON();
      ref.setId(that.getOwner().getId());
      setOwner(ref);
    }
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public Iterable<AliasJSON> getAliases() {
    return aliases;
  }

  /*
    OrganizationRole
  */

  @Override
  @Nullable
  public RoleJSON getRole() {
    return role;
  }

  @Override
  @Nullable
  public OrganizationJSON getOrganization() {
    return organization;
  }

  @Override
  @Nullable
  public AuthorityHolderJSON getOwner() {
    return owner;
  }

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  /*
    OrganizationRole
  */

  @XmlTransient
  public void setRole(@Nullable RoleJSON role) {
    this.role = role;
  }

  @XmlTransient
  public void setOrganization(@Nullable OrganizationJSON organization) {
    this.organization = organization;
  }

  @XmlTransient
  public void setOwner(@Nullable AuthorityHolderJSON owner) {
    this.owner = owner;
  }

  /*
    Object
  */

  @Override
  public boolean equals(Object o) {
    // Matches any OrganizationRole implementation with an equal non-null id. With a null id, only
    // the same reference is equal.
    if (this == o) {
      return true;
    }
    if (!(o instanceof OrganizationRole)) {
      return false;
    }

    OrganizationRole that = (OrganizationRole) o;

    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: a null id uses the identity hash, and a non-null id gives 31 * 0 +
    // id.hashCode(), which is just the id's hash.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static OrganizationRoleJSON wrap(@NotNull final OrganizationRole that) {
    // Returns the argument itself when it is already an OrganizationRoleJSON; otherwise it builds
    // a copy.
    if (that instanceof OrganizationRoleJSON) {
      return (OrganizationRoleJSON)that;
    }
    return new OrganizationRoleJSON(that);
  }
}
