/*
 * Extends the base license checker with host-specific checks. The upgrade-expiration check
 * forgives a license that still covers the earliest recorded release of the same minor version. A
 * user-count check enforces the license limit, and three overrides run a basic validity check
 * after the inherited check returns.
 */
package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.ring.license.License
import jetbrains.ring.license.checker.LicenseCheckerImpl
import jetbrains.ring.license.checker.LicenseUserNumberExceededException
import jetbrains.ring.license.checker.UpgradeExpiredException

open class HostLicenseChecker(
    license: License,
    private val licenseKey: String,
    private val hubApplicationDescriptor: HubApplicationDescriptor
) : LicenseCheckerImpl(license, hubApplicationDescriptor) {

    @Throws(UpgradeExpiredException::class)
    override fun checkUpgradeExpiration() {
        legacyTransactional {
            val releaseDate = applicationDescriptor.releaseDate
            // A release date of Long.MAX_VALUE skips the whole upgrade check.
            if (releaseDate != Long.MAX_VALUE) {
                val licenseUpgradeExpiration: Long = license.upgradeExpirationTime
                if (licenseUpgradeExpiration < releaseDate) {
                    val historicalReleaseDate: Long = hubApplicationDescriptor
                        .getHistoricalReleaseDate(license.name, licenseKey)
                    // Example: with expiration 100 and release 200, a historical date of 90
                    // passes, while 150 or Long.MAX_VALUE throws.
                    if (historicalReleaseDate == Long.MAX_VALUE || licenseUpgradeExpiration < historicalReleaseDate) {
                        throw UpgradeExpiredException(license)
                    }
                }
            }
        }
    }

    @Throws(LicenseUserNumberExceededException::class)
    fun checkUsersLimitNotExceeded() {
        val licenseUserCount = getTotalUserCount(license)
        // Int.MAX_VALUE counts as unlimited, and a user number equal to the limit passes; basic
        // validity runs only after the limit passes.
        if (licenseUserCount != Int.MAX_VALUE && applicationDescriptor.usersNumber > licenseUserCount) {
            throw LicenseUserNumberExceededException(license)
        }
        checkBasicValidity()
    }

    override fun checkDiskUsage() {
        super.checkDiskUsage()
        checkBasicValidity()
    }

    override fun checkAllowsMoreUsers() {
        super.checkAllowsMoreUsers()
        checkBasicValidity()
    }

    override fun checkCanChangeLogo() {
        super.checkCanChangeLogo()
        checkBasicValidity()
    }
}
