/*
 * Extends the library's checker with a service-specific upgrade check and a user-limit check. The
 * upgrade check falls back to the release date recorded for this license key before it rejects a
 * license.
 */
package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.ring.license.License
import jetbrains.ring.license.checker.LicenseCheckerImpl
import jetbrains.ring.license.checker.LicenseUserNumberExceededException
import jetbrains.ring.license.checker.UpgradeExpiredException

class ServiceLicenseChecker(license: License,
                            private val licenseKey: String,
                            private val serviceApplicationDescriptor: ServiceApplicationDescriptor) : LicenseCheckerImpl(license, serviceApplicationDescriptor) {

    override fun checkUpgradeExpiration() {
        legacyTransactional {
            // Long.MAX_VALUE means the release date is unknown, and then the whole check is
            // skipped.
            val releaseDate = applicationDescriptor.releaseDate
            if (releaseDate != Long.MAX_VALUE) {
                val upgradeExpirationTime = license.getUpgradeExpirationTime()
                // Example: upgrades expire at 100 and the release date is 200. A historical date
                // of 150 throws, 50 passes, and a missing one throws.
                if (upgradeExpirationTime < releaseDate) {
                    val histReleaseDate = serviceApplicationDescriptor.getHistoricalReleaseDate(license.name, licenseKey)
                    val historicalReleaseDateIsMissing = histReleaseDate == Long.MAX_VALUE
                    if (historicalReleaseDateIsMissing || upgradeExpirationTime < histReleaseDate) {
                        throw UpgradeExpiredException(license)
                    }
                }
            }
        }
    }

    fun checkNumberOfUsersIsNotExceeded() {
        val license = license
        val licenseUserCount = getTotalUserCount(license)

        // Int.MAX_VALUE skips the check. With a limit of 10, 11 users throw and 10 pass.
        if (licenseUserCount != Int.MAX_VALUE && applicationDescriptor.usersNumber > licenseUserCount) {
            throw LicenseUserNumberExceededException(license)
        }
    }
}
