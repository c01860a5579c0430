/*
 * Signals that the license forbids changing the logo. LicenseCheckerImpl.checkCanChangeLogo throws
 * it unconditionally when the flag is set.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class CantChangeLogoException extends LicenseLimitException {
    public CantChangeLogoException(@NotNull License license) {
        super("Logo can't be changed because of license restrictions", license);
    }
}
