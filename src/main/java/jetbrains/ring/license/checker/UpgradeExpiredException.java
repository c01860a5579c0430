/*
 * Raised when the license's upgrade expiration time is earlier than the application's release
 * date.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class UpgradeExpiredException extends LicenseLimitException {
    public UpgradeExpiredException(@NotNull License license) {
        super("Free upgrade period has expired", license);
    }
}
