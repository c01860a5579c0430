/*
 * Signals that users have reached the licensed users plus reporters limit in checkAllowsMoreUsers.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class LicenseUserNumberExceededException extends LicenseLimitException {
    public LicenseUserNumberExceededException(@NotNull License license) {
        super("Number of users allowed by the license is exceeded", license);
    }
}
