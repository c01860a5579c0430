/*
 * Exposes stored public settings through the PublicSettings API, reading each entity field inside
 * the inherited transaction block. The system message and the installation type do not read this
 * record at all. They come from the file-level HubLicenseCache and JetPassMainApp beans. The host
 * service names are read from the XdRootService singleton instead of from this record.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.ring.license.InvalidLicenseException

class JetPassPublicSettings(settings: XdPublicSettings, container: JetPassDAOContainer) :
        JetPassSettings<XdPublicSettings>(settings, container), PublicSettings {

    override val locale: Locale
        get() = transaction { xd.locale }

    /**
     * A stored logo is returned as a data URI, and no logo gives null.
     */
    override val companyLogo: String?
        get() = transaction { xd.companyLogo?.toDataURI() }

    override val isHubMottoHidden: Boolean
        get() = transaction { xd.hubMottoHidden }

    override val loginMessage: String?
        get() = transaction { xd.loginMessage }

    override fun getLoginFieldPlaceholder(): String? {
        return transaction { xd.loginFieldPlaceholder }
    }

    override val endUserAgreement: JetPassEndUserAgreement
        get() = transaction { JetPassEndUserAgreement(xd.endUserAgreement) }

    /**
     * Runs outside a transaction: it returns null when the host license passes the basic check,
     * and otherwise the exception's message, which may itself be null.
     */
    override fun getSystemMessage(): String? {
        return try {
            licenseCache.hostLicenseChecker.checkBasicValidity()
            null
        } catch (ex: InvalidLicenseException) {
            ex.message
        }
    }

    override fun getInstallationType(): String? {
        return jetPass.hubInstallationType
    }

    override fun isEmailVerificationRequired(): Boolean {
        return transaction { xd.emailVerificationRequired }
    }

    override val hostServiceName: String
        get() = transaction { XdRootService.instance.hostService.name }

    /**
     * A missing application name becomes an empty string, so the property stays non-null.
     */
    override val hostServiceApplicationName: String
        get() = transaction { XdRootService.instance.hostService.applicationName ?: "" }
}

/**
 * Bean lookups shared by getSystemMessage and getInstallationType.
 */
private val licenseCache by bean<HubLicenseCache>()

private val jetPass by bean<JetPassMainApp>()
