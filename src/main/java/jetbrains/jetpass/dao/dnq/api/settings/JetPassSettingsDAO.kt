/*
 * Serves each kind of service settings from its root entity. Getters look the root up and wrap it
 * inside a transaction, and updateEntity copies the non-null fields of an API item onto an entity
 * of the same kind. Reset, the mail and Jabber tests, backup and message sending each open their
 * own transaction and first check that the caller may update the settings entity involved. An
 * update with a license item also re-runs the license cache's checks, and the license manages the
 * groups whose members get it. Collaborating beans come from file-level delegates shared by all
 * instances.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.ImportSettings
import jetbrains.jetpass.api.settings.InternalSettings
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPMessage
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.api.settings.UpdateStatus
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.settings.SettingsDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassMutableDAO
import jetbrains.jetpass.dao.dnq.api.checkUpdatable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.security.JetPassSettingsSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.update.UpdateCheckerService
import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdImportSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdInternalSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import kotlinx.dnq.query.asSequence

/**
 * Used to wrap license settings and to re-check the key on every license update.
 */
private val licenseCache by bean<HubLicenseCache>()
/**
 * Looked up by bean name as well as type; handed to the internal settings wrapper.
 */
private val logFileService by bean<LogFileService>("log4j2FileService")
/**
 * Handed to the throttling settings wrapper.
 */
private val rateLimiter by bean<RateLimiter<String>>()
/**
 * The only source of getAvailableLocales; no store access.
 */
private val localeContainer by bean<LocaleContainer>()
/**
 * getUpdateStatus returns its recent status as is.
 */
private val updateCheckerService by bean<UpdateCheckerService>()

/**
 * The settings of the service, one stored entity a kind (license settings one a service). They are
 * made with the store, so they are updated and reset here, never created.
 */
class JetPassSettingsDAO(container: JetPassDAOContainer) :
    JetPassMutableDAO<Settings, XdSettings>(container), SettingsDAO {

    override val entityType = XdSettings
    override val apiType = Settings::class.java
    // The query executor below gets this same instance, so queries and the DAO's own checks share
    // it.
    override val security = JetPassSettingsSecurity()
    override val queryExecutor = QueryExecutor(XdSettings, security)

    override fun resolveOrNull(id: String) = entityType.resolve(id)

    // False for every item, and createEntity throws if reached, so nothing here makes a settings
    // entity.
    override fun canCreate(item: Settings?) = false

    override fun createEntity(item: Settings): XdSettings =
        throw UnsupportedOperationException("Settings are not created, only updated")

    // Picks the wrapper by the entity's runtime class; the license, internal and throttling
    // wrappers also get a bean. A class not listed raises IllegalArgumentException naming its
    // type.
    override fun wrapEntity(xd: XdSettings): Settings = when (xd) {
        is XdLicenseSettings -> JetPassLicenseSettings(xd, container, licenseCache)
        is XdPublicSettings -> JetPassPublicSettings(xd, container)
        is XdInternalSettings -> JetPassInternalSettings(xd, container, logFileService)
        is XdSMTPSettings -> JetPassSMTPSettings(xd, container)
        is XdJabberSettings -> JetPassJabberSettings(xd, container)
        is XdBackupSettings -> JetPassBackupSettings(xd, container)
        is XdImportSettings -> JetPassImportSettings(xd, container)
        is XdThrottlingSettings -> JetPassThrottlingSettings(xd, container, rateLimiter)
        else -> throw IllegalArgumentException("Unknown settings type ${xd.type}")
    }

    /**
     * A null field of the item leaves the stored value; an item of another kind than the stored
     * settings changes nothing.
     */
    override fun updateEntity(xd: XdSettings, item: Settings) {
        // Runs before any field is written.
        xd.checkUpdatable(this)
        // The entity and the item must be of one kind; for example, an SMTP item given with the
        // public settings entity matches no branch, and only the permission check above has run.
        when {
            xd is XdPublicSettings && item is PublicSettings -> {
                item.locale?.let { xd.locale = it }
                item.isHubMottoHidden?.let { xd.hubMottoHidden = it }
                item.loginMessage?.let { xd.loginMessage = it }
                item.getLoginFieldPlaceholder()?.let { xd.loginFieldPlaceholder = it }
                item.isEmailVerificationRequired()?.let { xd.emailVerificationRequired = it }
                // The agreement is a sub-entity of the public settings, edited field by field in
                // place rather than replaced.
                item.endUserAgreement?.let { agreement ->
                    val xdAgreement = xd.endUserAgreement
                    agreement.isEnabled()?.let { xdAgreement.enabled = it }
                    agreement.getText()?.let { xdAgreement.text = it }
                    agreement.getMajorVersion()?.let { xdAgreement.majorVersion = it }
                    agreement.getMinorVersion()?.let { xdAgreement.minorVersion = it }
                    agreement.isRequiredForREST()?.let { xdAgreement.requiredForREST = it }
                }
            }
            // Name and key are written first, so the cache clearing and the checks below see the
            // new key.
            xd is XdLicenseSettings && item is LicenseSettings -> {
                item.licenseName?.let { xd.licenseName = it }
                item.getLicenseKey()?.let { xd.licenseKey = it }
                // The new key is read afresh and must pass the checks of an installed license.
                licenseCache.clearCache(xd.uuid)
                licenseCache.checkLicense(xd)
                licenseCache.applyConstraints(xd)
            }
            xd is XdSMTPSettings && item is SMTPSettings -> {
                item.isEnabled?.let { xd.enabled = it }
                item.host?.let { xd.host = it }
                item.port?.let { xd.port = it }
                item.protocol?.let { xd.protocol = it }
                item.from?.let { xd.from = it }
                item.envelopeFrom?.let { xd.envelopeFrom = it }
                item.login?.let { xd.login = it }
                item.password?.let { xd.password = it }
                // Only the key store's id is taken from the item; the stored key store it resolves
                // to is what gets linked.
                item.keyStore?.let { xd.key = container.jetPassKeyStoreDAO.resolve(it.id) }
            }
            xd is XdJabberSettings && item is JabberSettings -> {
                item.isEnabled?.let { xd.enabled = it }
                item.host?.let { xd.host = it }
                item.port?.let { xd.port = it }
                item.serviceName?.let { xd.serviceName = it }
                item.isSASLEnabled?.let { xd.saslEnabled = it }
                item.login?.let { xd.login = it }
                item.password?.let { xd.password = it }
            }
            xd is XdBackupSettings && item is BackupSettings -> {
                item.namePrefix?.let { xd.namePrefix = it }
                item.backupFolder?.let { xd.backupFolder = it }
                item.archiveType?.let { xd.archiveType = it }
                item.cronExpression?.let { xd.cronExpression = it }
                item.countToKeep?.let { xd.countToKeep = it }
            }
            xd is XdInternalSettings && item is InternalSettings -> {
                item.tokenInterval?.let { xd.tokenInterval = it }
                item.sessionInterval?.let { xd.sessionInterval = it }
                item.rememberMeInterval?.let { xd.rememberMeInterval = it }
                item.isHashAnonymization?.let { xd.hashAnonymization = it }
                item.captchaPublicKey?.let { xd.captchaPublicKey = it }
                // The item's private key is stored in the field named secret key.
                item.captchaPrivateKey?.let { xd.captchaSecretKey = it }
            }
            xd is XdImportSettings && item is ImportSettings -> {
                item.importFolder?.let { xd.importFolder = it }
            }
            xd is XdThrottlingSettings && item is ThrottlingSettings -> {
                item.isEnabled?.let { xd.enabled = it }
                // Stored as one string with KEYS_SEPARATOR between entries; two entries become
                // first, separator, second.
                item.whiteList?.let { xd.whiteList = it.joinToString(XdThrottlingSettings.KEYS_SEPARATOR) }
            }
        }
    }

    // The root is read through the supplier inside the transaction; T is inferred from each
    // getter's return type, so the cast here is unchecked and takes effect at the caller.
    private fun <T> settings(xd: () -> XdSettings): T = daoTransaction(container, false) {
        @Suppress("UNCHECKED_CAST")
        wrapEntity(xd()) as T
    }

    // Each getter differs only in the root it reads; the wrapper class comes from wrapEntity.
    override fun getLicenseSettings(): LicenseSettings = settings { XdRoots.hubLicense }

    override fun getPublicSettings(): PublicSettings = settings { XdRoots.publicSettings }

    override fun getInternalSettings(): InternalSettings = settings { XdRoots.internalSettings }

    override fun getSMTPSettings(): SMTPSettings = settings { XdRoots.smtpSettings }

    override fun getJabberSettings(): JabberSettings = settings { XdRoots.jabberSettings }

    override fun getBackupSettings(): BackupSettings = settings { XdRoots.backupSettings }

    override fun getImportSettings(): ImportSettings = settings { XdRoots.importSettings }

    override fun getThrottlingSettings(): ThrottlingSettings = settings { XdRoots.throttlingSettings }

    override fun testEmail(email: String) = daoTransaction(container) {
        // The caller must pass the update check on the SMTP settings, not only be able to read
        // them, before the test runs.
        XdRoots.smtpSettings.checkUpdatable(this).test(email)
    }

    override fun testJabber(login: String) = daoTransaction(container) {
        // Same update check as the mail test, on the Jabber settings.
        XdRoots.jabberSettings.checkUpdatable(this).test(login)
    }

    // Comes from the locale container, not the store, so no transaction is opened.
    override fun getAvailableLocales(): Iterable<Locale> = localeContainer.availableLocales.asIterable()

    /**
     * Queues a backup of the store (see [XdBackupSettings.backup]); the status tells whether one
     * is running.
     */
    override fun backup(targetVersion: String?): BackupSettings.Status = daoTransaction(container) {
        val xd = XdRoots.backupSettings.checkUpdatable(this)
        xd.backup(targetVersion)
        // The returned status keeps the entity but asks the settings type for progress each time
        // it is read.
        BackupStatus(xd)
    }

    // No transaction or permission check happens here.
    override fun getUpdateStatus(): UpdateStatus = updateCheckerService.recentStatus

    /**
     * The group joins the license, and so do its users.
     */
    override fun addAutoJoinGroup(licenseSettings: LicenseSettings, userGroup: UserGroup): UserGroup = daoTransaction(container) {
        val xdLicense = resolveLicense(licenseSettings)
        // The license needs update rights, but the group only needs read rights.
        val xdGroup = container.jetPassUserGroupDAO.resolve(userGroup, checkReadable = true)
        xdLicense.autoJoinGroups.add(xdGroup)
        // Only users who are in the group at this moment get the license here.
        xdGroup.users.asSequence().forEach { it.licenses.add(xdLicense) }
        // Returned as wrapped by the user group DAO.
        container.jetPassUserGroupDAO.wrapEntity(xdGroup)
    }

    // Delegates with keepUsers false, so members lose the license.
    override fun removeAutoJoinGroup(licenseSettings: LicenseSettings, userGroup: UserGroup) =
        removeAutoJoinGroup(licenseSettings, userGroup, false)

    /**
     * The group leaves the license; its users keep their licenses only when [keepUsers] is set.
     */
    override fun removeAutoJoinGroup(licenseSettings: LicenseSettings, userGroup: UserGroup, keepUsers: Boolean) = daoTransaction(container) {
        val xdLicense = resolveLicense(licenseSettings)
        val xdGroup = container.jetPassUserGroupDAO.resolve(userGroup, checkReadable = true)
        xdLicense.autoJoinGroups.remove(xdGroup)
        if (!keepUsers) {
            // Each member loses this license link, however they came to hold it.
            xdGroup.users.asSequence().forEach { it.licenses.remove(xdLicense) }
        }
    }

    // Resolves with update rights required; settings of another kind raise DataAccessException
    // naming the id instead of a cast error.
    fun resolveLicense(licenseSettings: LicenseSettings): XdLicenseSettings =
        resolve(licenseSettings.id, checkUpdatable = true) as? XdLicenseSettings
            ?: throw DataAccessException("Settings ${licenseSettings.id} are not license settings")

    override fun reset(key: String): Settings = daoTransaction(container) {
        // Update rights are required; the entity's own reset does the work, and the result is
        // wrapped anew.
        val xd = resolve(key, checkUpdatable = true)
        xd.reset()
        wrapEntity(xd)
    }

    /**
     * Mails the message to its user's email; with [requireEmailVerification] an email that is
     * not verified gets nothing.
     */
    override fun sendSMTPMessage(message: SMTPMessage, requireEmailVerification: Boolean) = daoTransaction(container) {
        // Sending needs update rights on the SMTP settings.
        val smtp = XdRoots.smtpSettings.checkUpdatable(this)
        // The recipient must resolve to an XdUser; other user types are refused.
        val to = container.jetPassUserDAO.resolve(message.to) as? XdUser
            ?: throw DataAccessException("Can't send a message to ${message.to.id}")
        // A missing profile and a missing email are refused alike.
        val email = to.profile?.email ?: throw DataAccessException("User ${to.login} has no email")
        // The check runs only when asked; otherwise an unverified email still gets the message.
        if (requireEmailVerification && !email.verified) {
            throw DataAccessException("Email of user ${to.login} is not verified")
        }
        // The mail goes to the profile's email address with the message's subject, HTML body and
        // unsubscribe URL.
        smtp.send(to, email.email, message.subject, message.htmlText, message.unsubscribeURL)
    }
}
