/*
 * Supplies the license checker with facts about this installation: product and release date come
 * from the host service record inside transactions, the build status is parsed from the version
 * string, and the user count covers users not banned. The major, minor and build versions and the
 * issue, project and disk figures are fixed at zero. applyConstraints enforces a license by
 * unbanning the guest when the license requires it, then banning users beyond the allowed total.
 * applicationVersion and jetPass must be set before getBuildStatus or isHosted is called.
 */
package jetbrains.jetpass.userManagement.persistence.license

import java.util.Locale

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.ring.license.BuildStatus
import jetbrains.ring.license.License
import jetbrains.ring.license.Product
import jetbrains.ring.license.checker.ApplicationDescriptor

import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

import org.joda.time.DateTime

class HubApplicationDescriptor : ApplicationDescriptor {

    var hosted: Boolean = false
    lateinit var applicationVersion : String
    lateinit var jetPass: JetPassMainApp

    override fun getProduct(): Product? = legacyTransactional {
        ServiceApplicationDescriptor.toProduct(XdRoots.rootService.hostService.applicationName)
    }

    override fun getReleaseDate(): Long = legacyTransactional {
        // When no release date is stored, the result is Long.MAX_VALUE rather than null.
        XdRoots.rootService.hostService.releaseDate?.millis ?: Long.MAX_VALUE
    }

    fun getHistoricalReleaseDate(licenseName: String, licenseKey: String): Long = legacyTransactional {
        XdRoots.rootService.hostService.getHistoricalReleaseDate(licenseName, licenseKey)?.millis ?: Long.MAX_VALUE
    }

    fun setReleaseDate(releaseDate: Long) = legacyTransactional {
        XdRoots.rootService.hostService.releaseDate = DateTime(releaseDate)
    }

    override fun getMajorVersion(): Int = 0

    override fun getMinorVersion(): Int = 0

    override fun getBuildStatus(): BuildStatus {
        // Matching is case-insensitive and the first match wins, so "2.1 Beta" yields BETA and a
        // string with both "eap" and "beta" yields EAP.
        val version = applicationVersion.lowercase(Locale.getDefault())
        return when {
            version.contains("eap") -> BuildStatus.EAP
            version.contains("beta") -> BuildStatus.BETA
            version.contains("rc") || version.contains("release candidate") -> BuildStatus.RELEASE_CANDIDATE
            else -> BuildStatus.RELEASE
        }
    }

    override fun getBuildNumber(): Int = 0

    override fun isHosted(): Boolean = jetPass.isHostedInstance()

    override fun getUsersNumber(): Int = legacyTransactional {
        // Users whose banned flag is false are counted, and the count runs inside the transaction.
        XdBaseUser.query(XdBaseUser::banned ne true).size()
    }

    override fun getIssueNumber(): Long = 0

    override fun getProjectNumber(): Int = 0

    override fun getDiskUsage(): Int = 0

    fun applyConstraints(license: License) {
        // The guest is unbanned before the ban pass, so the ban pass runs with the guest already
        // active.
        if (license.isGuestBanForbidden) {
            unBanGuest()
        }
        banExtraUsers(getTotalUserCount(license))
    }

    private fun unBanGuest() {
        val guest = XdRoots.guest
        // If there is no guest, or the guest is not banned, nothing changes.
        if (guest != null && guest.banned) {
            guest.banned = false
        }
    }

    private fun banExtraUsers(allowedUserCount: Int) {
        banExtraUsers(
                provider = { XdBaseUser.all() },
                allowedUserCount = allowedUserCount,
                banAction = { Companion.banDueToLicenseLimitation(it) },
                logMessageFormat = "Banned %d users due to license limitations")
    }

    companion object {

        /**
         * Sets both the flag and a fixed reason text; the ban pass above calls this for each user
         * it bans.
         */
        fun banDueToLicenseLimitation(user: XdBaseUser) {
            user.banned = true
            user.banReason = "License user limit exceeded"
        }
    }
}
