/*
 * Raised by LicenseCheckerImpl.checkBuildStatus when neither a wildcard, a stage code nor the
 * exact build matches.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class InvalidBuildException extends LicenseLimitException {
    public InvalidBuildException(@NotNull License license) {
        super("Invalid build number", license);
    }
}
