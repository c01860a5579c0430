/*
 * Raised by checkExpiration when the license's expiration time is earlier than the current time.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class LicenseExpiredException extends LicenseLimitException {
    public LicenseExpiredException(@NotNull License license) {
        super("The license has expired", license);
    }
}
