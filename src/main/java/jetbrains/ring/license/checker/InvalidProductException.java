/*
 * Raised by LicenseCheckerImpl.checkProduct when the license names a different product than the
 * application.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class InvalidProductException extends LicenseLimitException {
    public InvalidProductException(@NotNull License license) {
        super("Invalid product type", license);
    }
}
