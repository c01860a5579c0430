/*
 * Raised when the license's minor version is neither ANY_VERSION nor the application's minor
 * version.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class InvalidMinorVersionException extends LicenseLimitException {
    public InvalidMinorVersionException(@NotNull License license) {
        super("Invalid product minor version", license);
    }
}
