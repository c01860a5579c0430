/*
 * Signals that the license forbids banning the Guest user. LicenseCheckerImpl.checkCanBan throws
 * it.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class CantBanGuestException extends LicenseLimitException {
    public CantBanGuestException(@NotNull License license) {
        super("Guest cannot be banned because of license restrictions", license);
    }
}
