/*
 * Adapts an XdService to the license library's ApplicationDescriptor so that service licenses can
 * be checked and enforced. The product is fixed at construction from the service's application
 * name. Release dates are read inside legacyTransactional and use Long.MAX_VALUE when unknown.
 * Version and build numbers report Int.MAX_VALUE, and project, issue and disk figures report zero.
 * applyConstraints trims the service license's users down to the count the license allows.
 */
package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.ring.license.BuildStatus
import jetbrains.ring.license.License
import jetbrains.ring.license.Product
import jetbrains.ring.license.checker.ApplicationDescriptor

import kotlinx.dnq.query.emptyQuery

class ServiceApplicationDescriptor(val service: XdService,
                                   private val hosted: Boolean) : ApplicationDescriptor {
    /**
     * Any application name not listed in toProduct, null included, gives a null product.
     */
    private val product = toProduct(service.applicationName)

    companion object {
        fun toProduct(applicationName: String?) = when (applicationName) {
            "Hub" -> Product.HUB
            "Upsource" -> Product.UPSOURCE
            "YouTrack", "YouTrack Help Desk", "YouTrack Help Desk Reporting" -> Product.YOUTRACK
            else -> null
        }
    }

    override fun getProduct() = product

    // Long.MAX_VALUE stands for an unknown release date
    override fun getReleaseDate() = legacyTransactional {
        service.releaseDate?.millis ?: Long.MAX_VALUE
    }.toLong()

    /**
     * Looks up the release date recorded for this specific license name and key, with the same
     * Long.MAX_VALUE value for a missing date.
     */
    fun getHistoricalReleaseDate(licenseName: String, licenseKey: String) = legacyTransactional {
        service.getHistoricalReleaseDate(licenseName, licenseKey)?.millis ?: Long.MAX_VALUE
    }.toLong()

    override fun getMajorVersion() = Int.MAX_VALUE

    override fun getMinorVersion() = Int.MAX_VALUE

    override fun getBuildStatus() = BuildStatus.RELEASE

    override fun getBuildNumber() = Int.MAX_VALUE

    override fun isHosted() = hosted

    /**
     * Returns 0 when the service has no license.
     */
    override fun getUsersNumber() = service.license?.usedLicenses ?: 0

    override fun getProjectNumber() = 0

    override fun getIssueNumber() = 0L

    override fun getDiskUsage() = 0

    fun applyConstraints(license: License) {
        revokeExtraLicenses(getTotalUserCount(license))
    }

    private fun revokeExtraLicenses(allowedUserCount: Int) {
        // The user query is passed as a lambda so that it is evaluated when banExtraUsers runs. A
        // service without a license yields an empty query, and its remover does nothing. The
        // message is a template with a %d placeholder for the revoked count.
        banExtraUsers(
                { service.license?.users ?: XdBaseUser.emptyQuery() },
                allowedUserCount,
                { service.license?.users?.remove(it) },
                "Revoked ${service.name} license from %d users due to license limitations"
        )
    }
}
