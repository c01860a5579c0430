/*
 * Raised by checkHosted when a license without the hosted flag is used in a hosted application.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class NotHostedLicenseException extends LicenseLimitException {
    public NotHostedLicenseException(@NotNull License license) {
        super("Can't use this license InCloud", license);
    }
}
