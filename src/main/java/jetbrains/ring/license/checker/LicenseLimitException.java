/*
 * Abstract base for every checker failure. It pairs a fixed message from the subclass with the
 * License that failed, so handlers can inspect it.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.InvalidLicenseException;
import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public abstract class LicenseLimitException extends InvalidLicenseException {
    @NotNull
    private final License license;

    /**
     * Both arguments are kept as given. The message is passed through unchanged to
     * InvalidLicenseException.
     */
    public LicenseLimitException(@NotNull String message, @NotNull License license) {
        super(message);
        this.license = license;
    }

    @NotNull
    public License getLicense() {
        return license;
    }
}
