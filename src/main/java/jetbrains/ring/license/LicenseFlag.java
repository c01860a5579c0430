/*
 * Bit flags packed into a single long. Each constant owns one distinct bit from 0 to 6, so flags
 * 0b10001 hold LDAP and HTTPS_ENABLED.
 */
package jetbrains.ring.license;

public enum LicenseFlag {
  LDAP(1 << 0),
  HOSTED_SOLUTION(1 << 1),
  CHANGE_LOGO_FORBIDDEN(1 << 2),
  BAN_GUEST_FORBIDDEN(1 << 3),
  HTTPS_ENABLED(1 << 4),
  TRACKER_DISABLED(1 << 5),
  AGILE_DISABLED(1 << 6),
  ;

  private final long bitMask;

  private LicenseFlag(long bitMask) {
    this.bitMask = bitMask;
  }

  public boolean hasFlag(long flags) {
    // True when this constant's bit is set in flags. Other bits are ignored.
    return (bitMask & flags) != 0;
  }

  public long getBitMask() {
    return bitMask;
  }
}
