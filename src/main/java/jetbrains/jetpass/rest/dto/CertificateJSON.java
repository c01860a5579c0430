/*
 * A certificate record that JAXB and Jackson can serialize to and from XML or JSON, built empty
 * for deserialization or copied from any Certificate implementation. The copy constructor reads
 * every property of the source through its getters and stores it with the matching setter, turning
 * each alias and the fingerprint into their own JSON wrappers. Identity is tied to the id: equals
 * and hashCode use only that field and fall back to object identity when it is null. The static
 * wrap method returns an existing CertificateJSON as it is and copies anything else, so callers
 * can always work with this type.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.ssl.Certificate;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Because fields are bound directly, each XmlElement name below is the name used in the serialized
 * form, whatever the getter or setter is called.
 */
@XmlRootElement(name = "certificate")
@XmlAccessorType(XmlAccessType.FIELD)
public class CertificateJSON implements Certificate {
  @XmlElement(name = "id") private String id;
  /**
   * Held as a concrete List so the binding can fill it, but exposed only as an Iterable through
   * the getter.
   */
  @XmlElement(name = "aliases") private List<AliasJSON> aliases;
  @XmlElement(name = "disabled") private Boolean disabled;
  @XmlElement(name = "name") private String name;
  @XmlElement(name = "data") private String data;
  @XmlElement(name = "certificateType") private String certificateType;
  @XmlElement(name = "version") private Integer version;
  @XmlElement(name = "serialNumber") private String serialNumber;
  @XmlElement(name = "issuedBy") private String issuedBy;
  @XmlElement(name = "issuedTo") private String issuedTo;
  @XmlElement(name = "validFrom") private Calendar validFrom;
  @XmlElement(name = "validTo") private Calendar validTo;
  @XmlElement(name = "algorithm") private String algorithm;
  @XmlElement(name = "fingerprint")
  private FingerprintJSON fingerprint;

  public CertificateJSON() {
  }

  /**
   * Copies a snapshot of the source at call time, so later changes to the source do not show up
   * here. Null properties are copied as null.
   */
  public CertificateJSON(@NotNull final Certificate that) {
    setId(that.getId());
    // When the source has no aliases the field stays null instead of becoming an empty list, so
    // the serialized form leaves the element out.
    if (that.getAliases() != null) {
      final java.util.List<AliasJSON> aggregated = new ArrayList<>();
      // Each alias is wrapped in a new AliasJSON, even one that is already an AliasJSON, so the
      // list never holds the source's own alias objects.
      for (final Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setDisabled(that.isDisabled());
    setName(that.getName());
    setData(that.getData());
    setCertificateType(that.getCertificateType());
    setVersion(that.getVersion());
    setSerialNumber(that.getSerialNumber());
    setIssuedBy(that.getIssuedBy());
    setIssuedTo(that.getIssuedTo());
    setValidFrom(that.getValidFrom());
    setValidTo(that.getValidTo());
    setAlgorithm(that.getAlgorithm());
    // Guarded like the aliases, so a missing fingerprint stays null instead of reaching the
    // FingerprintJSON constructor.
    if (that.getFingerprint() != null) {
      setFingerprint(new FingerprintJSON(that.getFingerprint()));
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

  @Override
  @Nullable
  public Boolean isDisabled() {
    return disabled;
  }

  @Override
  @Nullable
  public String getName() {
    return name;
  }

  @Override
  @Nullable
  public String getData() {
    return data;
  }

  @Override
  @Nullable
  public String getCertificateType() {
    return certificateType;
  }

  @Override
  @Nullable
  public Integer getVersion() {
    return version;
  }

  @Override
  @Nullable
  public String getSerialNumber() {
    return serialNumber;
  }

  @Override
  @Nullable
  public String getIssuedBy() {
    return issuedBy;
  }

  @Override
  @Nullable
  public String getIssuedTo() {
    return issuedTo;
  }

  @Override
  @Nullable
  public Calendar getValidFrom() {
    return validFrom;
  }

  @Override
  @Nullable
  public Calendar getValidTo() {
    return validTo;
  }

  @Override
  @Nullable
  public String getAlgorithm() {
    return algorithm;
  }

  @Override
  @Nullable
  public FingerprintJSON getFingerprint() {
    return fingerprint;
  }

  /**
   * Setters are marked transient so the binding maps only the annotated fields and does not also
   * see these setters as properties.
   */
  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
    // The field holds whatever JsonUtils.iterableToList returns for the given iterable, so a later
    // change to the caller's iterable is not guaranteed to show up here.
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @XmlTransient
  public void setDisabled(@Nullable Boolean disabled) {
    this.disabled = disabled;
  }

  @XmlTransient
  public void setName(@Nullable String name) {
    this.name = name;
  }

  @XmlTransient
  public void setData(@Nullable String data) {
    this.data = data;
  }

  @XmlTransient
  public void setCertificateType(@Nullable String certificateType) {
    this.certificateType = certificateType;
  }

  @XmlTransient
  public void setVersion(@Nullable Integer version) {
    this.version = version;
  }

  @XmlTransient
  public void setSerialNumber(@Nullable String serialNumber) {
    this.serialNumber = serialNumber;
  }

  @XmlTransient
  public void setIssuedBy(@Nullable String issuedBy) {
    this.issuedBy = issuedBy;
  }

  @XmlTransient
  public void setIssuedTo(@Nullable String issuedTo) {
    this.issuedTo = issuedTo;
  }

  @XmlTransient
  public void setValidFrom(@Nullable Calendar validFrom) {
    this.validFrom = validFrom;
  }

  @XmlTransient
  public void setValidTo(@Nullable Calendar validTo) {
    this.validTo = validTo;
  }

  @XmlTransient
  public void setAlgorithm(@Nullable String algorithm) {
    this.algorithm = algorithm;
  }

  @XmlTransient
  public void setFingerprint(@Nullable FingerprintJSON fingerprint) {
    this.fingerprint = fingerprint;
  }

  /**
   * Two certificates are equal when this one has a non-null id equal to the other's id. The other
   * object may be any Certificate implementation, not only this class.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof Certificate)) return false;
    final Certificate that = (Certificate) o;
    // With a null id, only the same instance counts as equal, which the identity check above has
    // already handled.
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Matches equals: an object with no id equals only itself, so its identity hash is used. If
    // the id is set later, the hash changes, which breaks lookups in hash collections that already
    // hold it.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    // Starting from 0, the result is 31 * 0 + the id's hash, so it is just the hash of the id
    // string.
    result = 31 * result + getId().hashCode();
    return result;
  }

  /**
   * The cast avoids a copy: passing a CertificateJSON returns the same instance, so changes to the
   * result also change the argument.
   */
  @NotNull
  public static CertificateJSON wrap(@NotNull final Certificate that) {
    if (that instanceof CertificateJSON) {
      return (CertificateJSON) that;
    }
    return new CertificateJSON(that);
  }
}
