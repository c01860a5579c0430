/*
 * Raised when the license's major version is neither ANY_VERSION nor the application's major
 * version.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class InvalidMajorVersionException extends LicenseLimitException {
    public InvalidMajorVersionException(@NotNull License license) {
        super("Invalid product major version", license);
    }
}
