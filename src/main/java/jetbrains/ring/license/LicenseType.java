/*
 * License kinds with stable integer codes. valueOf(int) looks a code up by scanning values(); for
 * example, 2 gives TRIAL.
 */
package jetbrains.ring.license;

import org.jetbrains.annotations.Nullable;

/**
 * A type of license.
 */
public enum LicenseType {
  COMMERCIAL(0),
  FREE(1),
  TRIAL(2),
  OSS(3),
  CLASSROOM(4);

  private final int type;

  private LicenseType(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  @Nullable
  public static LicenseType valueOf(int type) {
    for (LicenseType licenseType : LicenseType.values()) {
      if (licenseType.getType() == type) {
        return licenseType;
      }
    }
    return null;
  }
}
