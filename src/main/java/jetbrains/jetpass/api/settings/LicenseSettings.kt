/*
 * A license for one service, with its key, name, users, auto-join groups, details and available
 * license count. LicenseInfo holds the details as nullable numbers, dates and flags.
 */
package jetbrains.jetpass.api.settings

import java.util.Calendar
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup

interface LicenseSettings : Settings {
    fun getLicenseKey(): String?
    val licenseName: String?
    val service: Service?
    val users: Iterable<@JvmWildcard User>
    val autoJoinGroups: Iterable<@JvmWildcard UserGroup>
    val licenseInfo: LicenseInfo?
    val availableLicenses: Int?

    interface LicenseInfo {
        // Product and license type are given as Int codes, not names.
        fun getProduct(): Int?
        fun getLicenseType(): Int?
        fun getMajorVersion(): Int?
        fun getMinorVersion(): Int?
        fun getBuildNumber(): Int?
        fun getUserCount(): Int?
        val expirationDate: Calendar?
        val freeUpdateEnd: Calendar?
        fun isHosted(): Boolean?
        fun isChangeYouTrackLogoForbidden(): Boolean?
        fun isGuestBanForbidden(): Boolean?
        val invalidityReason: String?
    }
}
