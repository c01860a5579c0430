/*
 * Raised by checkHosted when a hosted-only license is used in a stand-alone application.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class NotStandaloneLicenseException extends LicenseLimitException {
    public NotStandaloneLicenseException(@NotNull License license) {
        super("This license can be used only InCloud", license);
    }
}
