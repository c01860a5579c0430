/*
 * Unchecked exception that carries only a message; LicenseLimitException builds on it.
 */
package jetbrains.ring.license;

import org.jetbrains.annotations.NotNull;

public class InvalidLicenseException extends RuntimeException {
  public InvalidLicenseException(@NotNull String msg) {
    super(msg);
  }
}
