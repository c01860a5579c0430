/*
 * Signals that the application's issue count has reached the license's issue limit in
 * checkAllowsMoreIssues.
 */
package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

public class LicenseIssueNumberExceededException extends LicenseLimitException {
    public LicenseIssueNumberExceededException(@NotNull License license) {
        super("Number of issues allowed by the license is exceeded", license);
    }
}
