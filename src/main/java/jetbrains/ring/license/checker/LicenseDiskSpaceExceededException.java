/*
 * Signals that the application's disk usage has reached the license's disk space limit in
 * checkDiskUsage.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class LicenseDiskSpaceExceededException extends LicenseLimitException {
    public LicenseDiskSpaceExceededException(@NotNull License license) {
        super("Disk space usage allowed by the license is exceeded", license);
    }
}
