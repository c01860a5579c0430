/*
 * Stores a consent to an end-user agreement: whether it was accepted, major and minor version
 * numbers, the time given, a revocation time and an address. Each is a nullable value that is set
 * and read back without checks or derivation.
 */
package jetbrains.jetpass.pojo.api.authority;

import java.util.Calendar;

import jetbrains.jetpass.api.authority.EndUserAgreementConsent;

public class EndUserAgreementConsentImpl implements EndUserAgreementConsent {
  private Boolean accepted;
  private Integer majorVersion;
  private Integer minorVersion;
  private Calendar time;
  private Calendar revocationTime;
  private String address;

  @Override
  public Boolean isAccepted() {
    return accepted;
  }

  public void setAccepted(Boolean accepted) {
    this.accepted = accepted;
  }

  @Override
  public Integer getMajorVersion() {
    return majorVersion;
  }

  public void setMajorVersion(Integer majorVersion) {
    this.majorVersion = majorVersion;
  }

  /**
   * Reads the same field as isAccepted, offering a get-style accessor beside the interface's
   * is-style one. Both return null until setAccepted is called.
   */
  public Boolean getAccepted() {
    return accepted;
  }

  @Override
  public Integer getMinorVersion() {
    return minorVersion;
  }

  public void setMinorVersion(Integer minorVersion) {
    this.minorVersion = minorVersion;
  }

  @Override
  public Calendar getTime() {
    return time;
  }

  public void setTime(Calendar time) {
    this.time = time;
  }

  @Override
  public Calendar getRevocationTime() {
    return revocationTime;
  }

  public void setRevocationTime(Calendar revocationTime) {
    this.revocationTime = revocationTime;
  }

  @Override
  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }
}
