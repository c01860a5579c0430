/*
 * Raised when the license's generation time lies at least one day after the current time.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class NotGeneratedLicenseException extends LicenseLimitException {
    public NotGeneratedLicenseException(@NotNull License license) {
        super("The license was not generated yet", license);
    }
}
