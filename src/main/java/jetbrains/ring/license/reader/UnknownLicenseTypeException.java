/*
 * Raised when the 4-bit license type code matches no LicenseType; the code is kept for callers to
 * report.
 */
package jetbrains.ring.license.reader;

public class UnknownLicenseTypeException extends LicenseReadException {
  private int licenseTypeCode;

  public UnknownLicenseTypeException(int licenseTypeCode) {
    super("Invalid license type: " + licenseTypeCode);
    this.licenseTypeCode = licenseTypeCode;
  }

  public int getLicenseTypeCode() {
    return licenseTypeCode;
  }
}
