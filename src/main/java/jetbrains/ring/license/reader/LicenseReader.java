/*
 * Turns a license name and a hexadecimal key into a License. The key is raised to the power three
 * modulo rsaMOD, and the result is read as packed fixed-width fields. BitStream hands out those
 * fields from the least significant bit upward. So the reads in read must keep exactly the order
 * and widths in which the fields were packed. The first field is an MD5 over the remaining bits,
 * and the second is the name's MD5. Any rejection is thrown as a LicenseReadException subclass.
 */
package jetbrains.ring.license.reader;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import jetbrains.ring.license.License;
import jetbrains.ring.license.LicenseFlag;
import jetbrains.ring.license.LicenseType;
import jetbrains.ring.license.Product;

import org.jetbrains.annotations.NotNull;

public class LicenseReader {

  /**
   * Modulus for the exponent-three step; the no-argument constructor takes LicenseUtil.RSA_MOD,
   * the other accepts any modulus.
   */
  private final BigInteger rsaMOD;

  public LicenseReader() {
    rsaMOD = LicenseUtil.RSA_MOD;
  }

  public LicenseReader(BigInteger rsaMOD){
    this.rsaMOD = rsaMOD;
  }

  /**
   * Null and empty inputs are rejected before any arithmetic, each with its own exception type.
   */
  public License read(String licenseName, String licenseKey) throws LicenseReadException {
    if (licenseName == null || licenseName.length() == 0) {
      throw new EmptyLicenseNameException();
    }

    if (licenseKey == null || licenseKey.length() == 0) {
      throw new EmptyLicenseKeyException();
    }

    BigInteger license;
    try {
      // Radix 16 accepts upper or lower case; any character it cannot parse becomes
      // InvalidLicenseFormatException.
      license = new BigInteger(licenseKey, 16);
    } catch (NumberFormatException e) {
      throw new InvalidLicenseFormatException();
    }

    // RSA with public exponent 3 recovers the packed license fields
    BitStream stream = new BitStream(license.modPow(LicenseUtil.THREE, rsaMOD));
    // The hash must be computed after this read has shifted the stream, so it covers exactly the
    // bits that follow the checksum.
    BigInteger actualLicenseMD5 = stream.readBigInteger(LicenseUtil.MD5_BITLEN);
    BigInteger expectedLicenseMD5 = LicenseUtil.getLicenseMD5(stream.getStream());
    if (!actualLicenseMD5.equals(expectedLicenseMD5)) {
      throw new InvalidLicenseSignatureException();
    }

    BigInteger actualNameMD5 = stream.readBigInteger(LicenseUtil.MD5_BITLEN);
    // The name is hashed as UTF-8 bytes, so case and whitespace must match the name the key was
    // made for.
    BigInteger expectedNameMD5 = LicenseUtil.getUsernameMD5(licenseName);
    if (!actualNameMD5.equals(expectedNameMD5)) {
      throw new InvalidLicenseNameException();
    }

    int productCode = stream.readInt(16);
    final Product product = Product.valueOf(productCode);
    if (product == null) {
      throw new UnknownProductException(productCode);
    }

    // A 10-bit value of 1023 becomes Integer.MAX_VALUE, which decodeMajorVersion passes through
    // unchanged; otherwise 18 decodes to 2018.
    int encodedVersion = stream.readInt(10, Integer.MAX_VALUE);
    final int majorVersion = MajorVersionEncoder.decodeMajorVersion(encodedVersion);
    final int minorVersion = stream.readInt(10, Integer.MAX_VALUE);
    // All 20 bits set (1048575) means any build, which toString shows as "any".
    final int buildNumber = stream.readInt(20, Integer.MAX_VALUE);

    int licenseTypeCode = stream.readInt(4);
    final LicenseType licenseType = LicenseType.valueOf(licenseTypeCode);
    if (licenseType == null) {
      throw new UnknownLicenseTypeException(licenseTypeCode);
    }

    // Times are milliseconds, as toString passes them to Date; an all-ones expiration becomes
    // Long.MAX_VALUE, shown as "never".
    final long generationTime = stream.readLong(63);
    final long expirationTime = stream.readLong(63, Long.MAX_VALUE);

    // No broadcast is needed here: 31 set bits already equal Integer.MAX_VALUE, which toString
    // shows as "unlimited".
    final int userCount = stream.readInt(31);
    final long issueCount = stream.readLong(63, Long.MAX_VALUE);
    final int projectCount = stream.readInt(31, Integer.MAX_VALUE);

    // Bit set queried by LicenseFlag.hasFlag in the accessors below and in the upgrade rule that
    // follows.
    final long flags = stream.readLong(63);

    long freeUpgradeDays = stream.readInt(15);
    final long upgradeExpirationTime;
    // Zero days selects a default: no upgrade limit for hosted licenses, otherwise one year after
    // generation. Example: 30 days adds 30 × 86,400,000 = 2,592,000,000 ms.
    if (freeUpgradeDays == 0) {
      if (LicenseFlag.HOSTED_SOLUTION.hasFlag(flags)) {
        upgradeExpirationTime = Long.MAX_VALUE;
      } else {
        upgradeExpirationTime = generationTime + LicenseUtil.ONE_YEAR;
      }
    } else {
      upgradeExpirationTime = generationTime + freeUpgradeDays * LicenseUtil.ONE_DAY;
    }

    final int diskSpaceMB = stream.readInt(31);
    // Zero disk space is read as unlimited; the 31-bit mask keeps the value non-negative.
    final int diskSpace = diskSpaceMB > 0 ? diskSpaceMB : Integer.MAX_VALUE;
    // The field counts in tens, so 5 gives 50 and the largest value, 4095, gives 40950.
    final int reporterCount = 10 * stream.readInt(12);

    // The anonymous License only returns the decoded locals; flags are tested again on each call.
    return  new License() {
      @NotNull
      public String getName() {
        return licenseName;
      }

      @NotNull
      public Product getProduct() {
        return product;
      }

      public int getMajorVersion() {
        return majorVersion;
      }

      public int getMinorVersion() {
        return minorVersion;
      }

      public int getBuildNumber() {
        return buildNumber;
      }

      @NotNull
      public LicenseType getLicenseType() {
        return licenseType;
      }

      public long getGenerationTime() {
        return generationTime;
      }

      public long getExpirationTime() {
        return expirationTime;
      }

      public long getUpgradeExpirationTime() {
        return upgradeExpirationTime;
      }

      public int getUserCount() {
        return userCount;
      }

      public int getProjectCount() {
        return projectCount;
      }

      public int getDiskSpace() {
        return diskSpace;
      }

      public boolean isHosted() {
        return LicenseFlag.HOSTED_SOLUTION.hasFlag(flags);
      }
      public boolean isLogoChangeForbidden() {
        return LicenseFlag.CHANGE_LOGO_FORBIDDEN.hasFlag(flags);
      }

      public boolean isGuestBanForbidden() {
        return LicenseFlag.BAN_GUEST_FORBIDDEN.hasFlag(flags);
      }

      public boolean isHttpsAllowed() {
        return LicenseFlag.HTTPS_ENABLED.hasFlag(flags);
      }

      public int getReporterCount() {
        return reporterCount;
      }

      public long getIssueCount() {
        return issueCount;
      }

      public boolean isLdapEnabled() {
        return LicenseFlag.LDAP.hasFlag(flags);
      }

      public boolean isTrackerDisabled() {
        return LicenseFlag.TRACKER_DISABLED.hasFlag(flags);
      }

      public boolean isAgileDisabled() {
        return LicenseFlag.AGILE_DISABLED.hasFlag(flags);
      }


      @Override
      public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("License{");
        builder.append("name=\"").append(getName()).append("\"");
        builder.append(", users=").append(getUserCount() == Integer.MAX_VALUE ? "unlimited" : getUserCount());
        builder.append(", product=").append(getProduct().name());
        // Build numbers 1000000, 1000001 and 1000002 are labelled EAP, beta and RC; other numbers
        // print as they are.
        builder.append(", status=").append(getBuildNumber() == Integer.MAX_VALUE ? "any" :
                getBuildNumber() == 1000000 ? "EAP" :
                        getBuildNumber() == 1000001 ? "beta" :
                                getBuildNumber() == 1000002 ? "RC" : getBuildNumber());
        builder.append(", majorVersion=").append(getMajorVersion() == Integer.MAX_VALUE ? "any" : getMajorVersion());
        builder.append(", licenseType=").append(getLicenseType().name());
        // SimpleDateFormat uses the default time zone and locale, so the printed dates depend on
        // the JVM settings.
        builder.append(", expiration=").append(getExpirationTime() == Long.MAX_VALUE ? "never" :
                new SimpleDateFormat("yyyy-MMM-dd").format(new Date(getExpirationTime())));
        builder.append(", upgradeExpiration=").append(getUpgradeExpirationTime() == Long.MAX_VALUE ? "never" :
                new SimpleDateFormat("yyyy-MMM-dd").format(new Date(getUpgradeExpirationTime())));
        builder.append("}");

        return builder.toString();
      }
    };
  }

  /**
   * Reads from the low bits: each read shifts the remaining value right by its width, so the next
   * field starts at bit 0.
   */
  private static class BitStream {
    private BigInteger stream;

    public BitStream(BigInteger stream) {
      this.stream = stream;
    }

    public BigInteger getStream() {
      return stream;
    }

    public BigInteger readBigInteger(int bitLength) {
      // For a width of 128 the mask is 2^128 − 1, which keeps the low 128 bits.
      final BigInteger mask = BigInteger.ONE.shiftLeft(bitLength).subtract(BigInteger.ONE);
      final BigInteger value = stream.and(mask);
      stream = stream.shiftRight(bitLength);

      return value;
    }

    public long readLong(int bitLength) {
      // longValue keeps the low 64 bits, which are then masked to the width; at 63 the sign bit is
      // cleared, so the result is never negative.
      final long value = stream.longValue();
      stream = stream.shiftRight(bitLength);

      if (bitLength < 63) {
        return value & (((long)1 << bitLength) - 1);
      }

      return value & 0x7FFFFFFFFFFFFFFFL;
    }

    // a field with all bits set is replaced by the broadcast value
    public long readLong(int bitLength, long broadcast) {
      final long value = readLong(bitLength);
      // Example: width 10 with value 1023 equals (1 << 10) − 1 and is replaced by broadcast; 1022
      // is returned as is.
      return (value < ((long)1 << bitLength) - 1) ? value : broadcast;
    }

    public int readInt(int bitLength) {
      // intValue keeps the low 32 bits; widths of 31 or more are masked to 31 bits, so the result
      // is non-negative.
      final int value = stream.intValue();
      stream = stream.shiftRight(bitLength);

      if (bitLength < 31) {
        return value & ((1 << bitLength) - 1);
      }

      return value & 0x7FFFFFFF;
    }

    // a field with all bits set is replaced by the broadcast value
    public int readInt(int bitLength, int broadcast) {
      final int value = readInt(bitLength);
      return (value < ((1 << bitLength) - 1)) ? value : broadcast;
    }
  }

}
