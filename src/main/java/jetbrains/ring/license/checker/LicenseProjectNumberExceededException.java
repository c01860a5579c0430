/*
 * Signals that the application's project count has reached the license's project limit in
 * checkAllowsMoreProjects.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class LicenseProjectNumberExceededException extends LicenseLimitException {
    public LicenseProjectNumberExceededException(@NotNull License license) {
        super("Number of projects allowed by the license is exceeded", license);
    }
}
