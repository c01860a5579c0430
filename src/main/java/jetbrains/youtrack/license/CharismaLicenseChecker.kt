package jetbrains.youtrack.license

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.ring.license.InvalidLicenseException
import jetbrains.ring.license.License
import jetbrains.ring.license.LicenseFlag
import jetbrains.ring.license.checker.LicenseCheckerImpl
import jetbrains.ring.license.reader.LicenseReader
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import org.springframework.stereotype.Service

/**
 * The tracker's licence checks, over the licence name and the tracker's part of the key that the
 * tracker stores (XdApplicationMetaData). The licence in force is the stored one when it reads and
 * passes the basic checks against this application; with none, no flag is set, every limit is zero
 * and no disk space is allowed.
 */
@Service("charismaLicenseChecker")
class CharismaLicenseChecker {

    companion object {
        private val licenseReader = LicenseReader()

        /** The stored licence when it is valid for this application, else null. */
        private val license: License?
            get() = transactional {
                val metaData = xdApplicationMetaData
                val key = metaData.multipartLicense.youtrackLicense
                try {
                    licenseReader.read(metaData.username, key).also { checker(it).checkBasicValidity() }
                } catch (e: InvalidLicenseException) {
                    null
                }
            }

        private fun checker(license: License) = LicenseCheckerImpl(license, YouTrackApplicationDescriptor)

        fun checkFlag(flag: LicenseFlag): Boolean {
            val license = license ?: return false
            return when (flag) {
                LicenseFlag.LDAP -> license.isLdapEnabled
                LicenseFlag.HOSTED_SOLUTION -> license.isHosted
                LicenseFlag.CHANGE_LOGO_FORBIDDEN -> license.isLogoChangeForbidden
                LicenseFlag.BAN_GUEST_FORBIDDEN -> license.isGuestBanForbidden
                LicenseFlag.HTTPS_ENABLED -> license.isHttpsAllowed
                LicenseFlag.TRACKER_DISABLED -> license.isTrackerDisabled
                LicenseFlag.AGILE_DISABLED -> license.isAgileDisabled
            }
        }

        /** Whether the database (measured on disk) is below the disk space the licence allows. */
        fun isEnoughDiskSpace(): Boolean {
            val license = license ?: return false
            return try {
                checker(license).checkDiskUsage()
                true
            } catch (e: InvalidLicenseException) {
                false
            }
        }

        /** The disk space the licence allows, in megabytes; [License.UNLIMITED] for no limit. */
        val diskSpace: Int
            get() = license?.diskSpace ?: 0

        /** The users the licence allows; [License.UNLIMITED] for no limit. */
        val userCount: Int
            @JvmName("userCount") get() = license?.userCount ?: 0

        fun getUserCount(): Long = userCount.toLong()

        fun getIssueCount(): Long = license?.issueCount ?: 0

        fun getLicenseExpirationTime(): Long = license?.expirationTime ?: 0

        fun getLicenseFreeUpdateEnd(): Long = license?.upgradeExpirationTime ?: 0

        /**
         * Why the licence with this name and (multipart) key is not valid for this application, or
         * null when it is.
         */
        fun getLicenseError(name: String, key: String): String? = try {
            checker(licenseReader.read(name, MultipartLicense(key).youtrackLicense)).checkBasicValidity()
            null
        } catch (e: InvalidLicenseException) {
            e.message ?: e.javaClass.simpleName
        }
    }
}

val charismaLicenseChecker: CharismaLicenseChecker
    get() = ServiceLocator.getBean("charismaLicenseChecker") as CharismaLicenseChecker
