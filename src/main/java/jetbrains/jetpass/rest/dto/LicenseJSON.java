/*
 * Carries license settings as an object bound to XML and JSON through its annotated fields, and
 * can be built from any LicenseSettings implementation. The copy constructor makes full copies of
 * the aliases and license info. It reduces the service, users and auto-join groups to new objects
 * that carry only their id, so the serialized form holds references rather than whole records.
 * wrap reuses an instance that is already of this class and copies anything else, and equality and
 * hashing rest on the id alone.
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
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jackson annotations write and read a "type" property holding the name "license", and when
 * that property is missing on input Jackson falls back to this class.
 */
@XmlRootElement(name = "license")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("license")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = LicenseJSON.class)
public class LicenseJSON extends SettingsJSON implements LicenseSettings {
  @SuppressWarnings("UnusedDeclaration")
  public LicenseJSON() {
  }

  /**
   * The source must not be null, since its getId is read first. A null collection or nested object
   * in the source is skipped, so the matching field keeps its default null rather than becoming an
   * empty list.
   */
  public LicenseJSON(@NotNull final LicenseSettings that) {
    setId(that.getId());
    if (that.getAliases() != null) {
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (final Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setLicenseKey(that.getLicenseKey());
    setLicenseName(that.getLicenseName());
    if (that.getService() != null) {
      final ServiceJSON ref = new ServiceJSON();
      ref.setId(that.getService().getId());
      setService(ref);
    }
    if (that.getUsers() != null) {
      final List<UserJSON> references = new ArrayList<UserJSON>();
      for (final User it : that.getUsers()) {
        // Each user becomes a fresh UserJSON with only the id set, so readers of the result see
        // every other user field as null; auto-join groups below are handled the same way.
        final UserJSON ref = new UserJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setUsers(references);
    }
    if (that.getAutoJoinGroups() != null) {
      final List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (final UserGroup it : that.getAutoJoinGroups()) {
        final UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setAutoJoinGroups(references);
    }
    if (that.getLicenseInfo() != null) {
      setLicenseInfo(new LicenseInfoJSON(that.getLicenseInfo()));
    }
    setAvailableLicenses(that.getAvailableLicenses());
  }

  @XmlElement(name = "licenseKey")
  private String licenseKey;
  @XmlElement(name = "licenseName")
  private String licenseName;

  @Nullable
  public String getLicenseKey() {
    return licenseKey;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setLicenseKey(@Nullable final String licenseKey) {
    this.licenseKey = licenseKey;
  }

  @Nullable
  public String getLicenseName() {
    return licenseName;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setLicenseName(@Nullable final String licenseName) {
    this.licenseName = licenseName;
  }

  @XmlElement(name = "service")
  private ServiceJSON service;

  @Nullable
  public ServiceJSON getService() {
    return service;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setService(@Nullable final ServiceJSON service) {
    this.service = service;
  }

  @XmlElement(name = "users")
  private List<UserJSON> users;

  @Nullable
  public Iterable<UserJSON> getUsers() {
    return users;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setUsers(@Nullable final Iterable<UserJSON> users) {
    // Stores whatever JsonUtils.iterableToList makes of the argument, and getUsers hands back that
    // same list without copying it.
    this.users = JsonUtils.iterableToList(users);
  }

  @XmlElement(name = "autoJoinGroups")
  private List<UserGroupJSON> autoJoinGroups;

  @Nullable
  public Iterable<UserGroupJSON> getAutoJoinGroups() {
    return autoJoinGroups;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAutoJoinGroups(@Nullable final Iterable<UserGroupJSON> autoJoinGroups) {
    this.autoJoinGroups = JsonUtils.iterableToList(autoJoinGroups);
  }

  @XmlElement(name = "licenseInfo")
  private LicenseInfoJSON licenseInfo;

  @Nullable
  public LicenseInfoJSON getLicenseInfo() {
    return licenseInfo;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setLicenseInfo(@Nullable final LicenseInfoJSON licenseInfo) {
    this.licenseInfo = licenseInfo;
  }

  @XmlElement(name = "availableLicenses")
  private Integer availableLicenses;

  @Nullable
  public Integer getAvailableLicenses() {
    return availableLicenses;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAvailableLicenses(@Nullable final Integer availableLicenses) {
    this.availableLicenses = availableLicenses;
  }

  /**
   * The other object may be any LicenseSettings, not just this class. Two distinct objects are
   * equal only when this one has a non-null id equal to the other's id, so with a null id only the
   * same reference compares equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LicenseSettings)) return false;
    final LicenseSettings that = (LicenseSettings) o;
    /* Business key */
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // With no id the identity hash is used, which agrees with equals treating only the same
    // instance as equal. Otherwise the result is 31 * 0 + id.hashCode(), so for the id "x" it is
    // just "x".hashCode().
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull

  public static LicenseJSON wrap(@NotNull final LicenseSettings that) {
    if (that instanceof LicenseJSON) return (LicenseJSON) that;
    return new LicenseJSON(that);
  }
}
