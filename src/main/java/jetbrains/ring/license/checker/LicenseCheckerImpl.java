/*
 * Compares one License with an ApplicationDescriptor for the running application. Each check
 * compares one license field with the descriptor or the clock, throws a specific
 * LicenseLimitException subclass on mismatch, and otherwise returns normally. checkBasicValidity
 * chains the product, deployment, expiry and version checks, stopping at the first exception. The
 * user, project, issue and disk checks stand apart and fail once current usage reaches the limit.
 * Both collaborators are fixed at construction and no other state is kept. All the exceptions are
 * unchecked.
 */
package jetbrains.ring.license.checker;

import java.util.concurrent.TimeUnit;

import jetbrains.ring.license.BuildStatus;
import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

/**
 * License checker
 */
public class LicenseCheckerImpl implements LicenseChecker {
    @NotNull
    private final License license;
    @NotNull
    private final ApplicationDescriptor applicationDescriptor;

    public LicenseCheckerImpl(@NotNull License license, @NotNull ApplicationDescriptor applicationDescriptor) {
        this.license = license;
        this.applicationDescriptor = applicationDescriptor;
    }

    @Override
    @NotNull
    public License getLicense() {
        return license;
    }

    @NotNull
    public ApplicationDescriptor getApplicationDescriptor() {
        return applicationDescriptor;
    }

    @Override
    public void checkProduct() throws LicenseLimitException {
        if (license.getProduct() != applicationDescriptor.getProduct()) {
            throw new InvalidProductException(license);
        }
    }

    @Override
    public void checkHosted() throws LicenseLimitException {
        // Deployment must match in both directions: a hosted license fails stand-alone, and a
        // stand-alone license fails hosted.
        boolean isRunningInCloud = applicationDescriptor.isHosted();
        if (license.isHosted() && !isRunningInCloud) {
            throw new NotStandaloneLicenseException(license);
        }
        if (!license.isHosted() && isRunningInCloud) {
            throw new NotHostedLicenseException(license);
        }
    }

    @Override
    public void checkCanBan(boolean guest) throws CantBanGuestException {
        if (guest && license.isGuestBanForbidden()) {
            throw new CantBanGuestException(license);
        }
    }

    @Override
    public void checkAllowsMoreUsers() throws LicenseUserNumberExceededException {
        // Reporters add to the user allowance. For example, 10 users plus 5 reporters throws once
        // 15 users exist, because reaching the limit already blocks one more.
        if (license.getUserCount() != License.UNLIMITED && applicationDescriptor.getUsersNumber() >= license.getUserCount() + license.getReporterCount()) {
            throw new LicenseUserNumberExceededException(license);
        }
    }

    @Override
    public void checkExpiration() throws LicenseLimitException {
        // Allows up to one day of clock skew. A license generated 23 hours in the future passes,
        // but one generated 24 hours ahead fails.
        if (license.getGenerationTime() >= now() + TimeUnit.DAYS.toMillis(1)) {
            throw new NotGeneratedLicenseException(license);
        }

        // NEVER is Long.MAX_VALUE, so a non-expiring license can never fall below the current
        // time.
        if (license.getExpirationTime() < now()) {
            throw new LicenseExpiredException(license);
        }
    }

    @Override
    public void checkUpgradeExpiration() throws UpgradeExpiredException {
        // The upgrade period must cover the application's release date. A period ending one day
        // before release fails even if the license itself is still valid.
        if (license.getUpgradeExpirationTime() < applicationDescriptor.getReleaseDate()) {
            throw new UpgradeExpiredException(license);
        }
    }

    @Override
    public void checkMajorVersion() throws LicenseLimitException {
        // ANY_VERSION acts as a wildcard; any other value must equal the application's major
        // version exactly.
        if (license.getMajorVersion() != License.ANY_VERSION && license.getMajorVersion() != applicationDescriptor.getMajorVersion()) {
            throw new InvalidMajorVersionException(license);
        }
    }

    @Override
    public void checkMinorVersion() throws LicenseLimitException {
        if (license.getMinorVersion() != License.ANY_VERSION && license.getMinorVersion() != applicationDescriptor.getMinorVersion()) {
            throw new InvalidMinorVersionException(license);
        }
    }

    @Override
    public void checkBuildStatus() throws LicenseLimitException {
        // The checks run in order: wildcard, then the EAP, Beta and RC stage codes paired with the
        // matching build status, then an exact build number match. For example, 1000_001 passes
        // for a BETA build but falls through to exact comparison for a RELEASE build.
        int license = this.license.getBuildNumber();
        final BuildStatus buildStatus = applicationDescriptor.getBuildStatus();
        if (license == License.ANY_BUILD) {
            return;
        }

        if (license == License.EAP_BUILD_NUMBER && buildStatus == BuildStatus.EAP) {
            return;
        }

        if (license == License.BETA_BUILD_NUMBER && buildStatus == BuildStatus.BETA) {
            return;
        }

        if (license == License.RC_BUILD_NUMBER && buildStatus == BuildStatus.RELEASE_CANDIDATE) {
            return;
        }

        if (license == applicationDescriptor.getBuildNumber()) {
            return;
        }

        throw new InvalidBuildException(this.license);
    }

    @Override
    public void checkBasicValidity() throws LicenseLimitException {
        checkProduct();
        checkHosted();
        checkExpiration();

        // A license whose upgrade expiry differs from its generation time is judged only by
        // release date. Otherwise the version and build numbers must match instead.
        if (getLicense().getUpgradeExpirationTime() != getLicense().getGenerationTime()) {
            checkUpgradeExpiration();
        } else {
            checkMajorVersion();
            checkMinorVersion();
            checkBuildStatus();
        }
    }

    @Override
    public void checkAllowsMoreProjects() throws LicenseLimitException {
        // Throws when the limit is already reached. With a limit of 3, having 3 projects blocks a
        // fourth.
        if (license.getProjectCount() != License.UNLIMITED && applicationDescriptor.getProjectNumber() >= license.getProjectCount()) {
            throw new LicenseProjectNumberExceededException(license);
        }
    }

    @Override
    public void checkAllowsMoreIssues() throws LicenseLimitException {
        // Uses the long sentinel UNLIMITED_ISSUES rather than UNLIMITED, because issue counts are
        // long.
        if (license.getIssueCount() != License.UNLIMITED_ISSUES && applicationDescriptor.getIssueNumber() >= license.getIssueCount()) {
            throw new LicenseIssueNumberExceededException(license);
        }
    }

    @Override
    public void checkDiskUsage() throws LicenseLimitException {
        // Disk usage is compared in the same unit as getDiskSpace. Reaching the limit fails.
        if (license.getDiskSpace() != License.UNLIMITED && applicationDescriptor.getDiskUsage() >= license.getDiskSpace()) {
            throw new LicenseDiskSpaceExceededException(license);
        }
    }

    @Override
    public void checkCanChangeLogo() throws LicenseLimitException {
        if (license.isLogoChangeForbidden()) {
            throw new CantChangeLogoException(license);
        }
    }

    /**
     * Current time in epoch milliseconds. It is protected, so a subclass can substitute a fixed
     * clock for the expiration check.
     */
    protected long now() {
        return System.currentTimeMillis();
    }
}
