package jetbrains.ring.license.checker;

import jetbrains.ring.license.License;

import org.jetbrains.annotations.NotNull;

/**
 * License checker
 */
public interface LicenseChecker {
    /**
     * Get license info
     *
     * @return license
     */
    @NotNull
    License getLicense();

    /**
     * Check product type
     *
     * @throws InvalidProductException product type is not allowed
     */
    void checkProduct() throws LicenseLimitException;

    /**
     * Check is application InCloud/Standalone restrictions
     *
     * @throws NotHostedLicenseException       this is InCloud installation and this license can be used only StandAlone installation
     * @throws NotStandaloneLicenseException   this is StandAlone installation and this license can be used only InCloud installation
     */
    void checkHosted() throws LicenseLimitException;

    /**
     * Check will user can be banned
     *
     * @throws CantBanGuestException  guest cannot be banned because of license restrictions
     */
    void checkCanBan(boolean isGuest) throws CantBanGuestException;

    /**
     * Check is application allows more users
     *
     * @throws LicenseUserNumberExceededException  the max number of users is already reached
     */
    void checkAllowsMoreUsers() throws LicenseUserNumberExceededException;

    /**
     * Check license expired or no
     *
     * @throws NotGeneratedLicenseException license was not generated yet
     * @throws LicenseExpiredException     license is expired
     */
    void checkExpiration() throws LicenseLimitException;

    /**
     * Check is upgrade expired
     *
     * @throws UpgradeExpiredException     upgrade is expired
     */
    void checkUpgradeExpiration() throws UpgradeExpiredException;

    /**
     * Check major version
     *
     * @throws InvalidMajorVersionException    wrong major version
     */
    void checkMajorVersion() throws LicenseLimitException;

    /**
     * Check minor version
     *
     * @throws InvalidMinorVersionException    wrong minor version
     */
    void checkMinorVersion() throws LicenseLimitException;

    /**
     * Check build status
     *
     * @throws InvalidBuildException    wrong build number
     */
    void checkBuildStatus() throws LicenseLimitException;

    /**
     * Checked usual set of license limitations
     *
     * @throws LicenseLimitException limitation is not expilicitly specified
     */
    void checkBasicValidity() throws LicenseLimitException ;

    /**
     * Check is project adding allowed
     *
     * @throws LicenseProjectNumberExceededException    max number of projects is already reached
     */
    void checkAllowsMoreProjects() throws LicenseLimitException;

    /**
     * Check is adding new issues allowed
     *
     * @throws LicenseIssueNumberExceededException     max number of issues is already reached
     */
    void checkAllowsMoreIssues() throws LicenseLimitException;

    /**
     * Check can application logo be changed
     *
     * @throws CantChangeLogoException   logo cannot be changed because of license restrictions
     */
    void checkCanChangeLogo() throws LicenseLimitException;

    /**
     * Check amount of used disk space
     *
     * @throws LicenseDiskSpaceExceededException  max permitted disk space is exceeded
     */
    void checkDiskUsage() throws LicenseLimitException;
}
