/*
 * Exposes a stored license settings record through the LicenseSettings API, with every getter
 * running its read inside legacyTransactional so callers need no open transaction. Linked users
 * and auto-join groups come back as sequences built through the container's user and group DAOs,
 * and the service goes through wrapIfCanReadOrNull. License details come from HubLicenseCache, and
 * an InvalidLicenseException there turns licenseInfo and availableLicenses into null instead of
 * failing the caller. The nested JetPassLicenseInfo reads its fields from an already parsed
 * License and turns its millisecond timestamps into Calendar values.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import java.util.Calendar

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.persistence.license.getTotalUserCount
import jetbrains.ring.license.InvalidLicenseException
import jetbrains.ring.license.License

class JetPassLicenseSettings(settings: XdLicenseSettings, container: JetPassDAOContainer,
                             private val licenseCache: HubLicenseCache) :
        JetPassSettings<XdLicenseSettings>(settings, container),
        LicenseSettings {

    override fun getLicenseKey(): String? = legacyTransactional { xd.licenseKey }

    override val licenseName: String?
        get() = legacyTransactional { xd.licenseName }

    override val users: Sequence<User>
        get() = legacyTransactional { xd.users.toSequence(container.jetPassUserDAO) }

    override val autoJoinGroups: Sequence<UserGroup>
        get() = legacyTransactional { xd.autoJoinGroups.toSequence(container.jetPassUserGroupDAO) }

    /**
     * The cached license is fetched first, and then its invalidity reason is worked out from the
     * service, that license and the raw key. An InvalidLicenseException from either call makes the
     * whole property null, while otherwise the reason, which may be null, travels with the license
     * info.
     */
    override val licenseInfo: JetPassLicenseInfo?
        get() = legacyTransactional {
            try {
                val license = licenseCache.getLicense(xd)
                val licenseKey = xd.licenseKey
                return@legacyTransactional JetPassLicenseSettings.JetPassLicenseInfo(license, licenseCache.getInvalidityReason(xd.service, license, licenseKey))
            } catch (ignored: InvalidLicenseException) {
                return@legacyTransactional null
            }

        }

    override val service: Service?
        get() = legacyTransactional { xd.service.wrapIfCanReadOrNull(container.jetPassServiceDAO) }

    /**
     * Null here means that counting the available licenses threw InvalidLicenseException, not that
     * zero are left.
     */
    override val availableLicenses: Int?
        get() = legacyTransactional {
            try {
                xd.availableLicenses
            } catch (e: InvalidLicenseException) {
                null
            }
        }

    /**
     * Reads only the License it was given, not the store, so these getters open no transaction.
     */
    class JetPassLicenseInfo(private val license: License, override val invalidityReason: String?) : LicenseSettings.LicenseInfo {

        override fun getProduct() = license.product.type

        override fun getLicenseType() = license.licenseType.type

        override fun getMajorVersion(): Int {
            return license.majorVersion
        }

        override fun getMinorVersion(): Int {
            return license.minorVersion
        }

        override fun getBuildNumber(): Int {
            return license.buildNumber
        }

        /**
         * Uses the getTotalUserCount extension rather than reading one license field directly.
         */
        override fun getUserCount(): Int {
            return license.getTotalUserCount()
        }

        override val expirationDate: Calendar
            get() = getCalendar(license.expirationTime)

        override val freeUpdateEnd: Calendar
            get() = getCalendar(license.upgradeExpirationTime)

        override fun isHosted(): Boolean {
            return license.isHosted
        }

        override fun isChangeYouTrackLogoForbidden(): Boolean {
            return license.isLogoChangeForbidden
        }

        override fun isGuestBanForbidden(): Boolean {
            return license.isGuestBanForbidden
        }

        /**
         * Builds a new Calendar in the default time zone and locale on each call, so a caller may
         * change the result without affecting later reads. For example, a timestamp of 0 gives the
         * epoch instant, shown in local time.
         */
        private fun getCalendar(timestamp: Long): Calendar {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            return calendar
        }
    }

}
