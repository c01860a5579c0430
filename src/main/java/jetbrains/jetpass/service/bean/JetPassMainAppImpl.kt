package jetbrains.jetpass.service.bean

import java.util.UUID

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.pojo.api.settings.JabberSettingsImpl
import jetbrains.jetpass.pojo.api.settings.LicenseSettingsImpl
import jetbrains.jetpass.pojo.api.settings.PublicSettingsImpl
import jetbrains.jetpass.pojo.api.settings.SMTPSettingsImpl
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.service.api.ReleaseDateParser
import jetbrains.youtrack.core.security.DefaultRole

/**
 * Holds what the configuration parameters set at start: the default admin, the auth switches,
 * the settings to apply and the paths and values of this installation. It is the bean `jetPass`.
 */
class JetPassMainAppImpl : JetPassMainApp {
    val admin = Admin()
    override val auth = Auth()
    val smtpSettings = SMTPSettingsImpl()
    val jabberSettings = JabberSettingsImpl()
    val publicSettings = PublicSettingsImpl()
    val licenseSettings = LicenseSettingsImpl()
    var isResetRolePermissions = false
    var updateCheckDisabled = false
    override var defaultTop = -1
    var backupCountToKeep: Int? = null
    var backupCronExpression: String? = null
    var backupFolder: String? = null
    override var hubInstallationType: String? = null
    @get:JvmName("masterServiceIDValue")
    var masterServiceID: String? = null
    @get:JvmName("aprioryVerifiedServiceIdsValue")
    var aprioryVerifiedServiceIds: Set<String> = emptySet()
    @get:JvmName("hostedInstanceDomainValue")
    var hostedInstanceDomain: String? = null
    override var confDirectoryPath: String? = null
    var importFolder: String? = null
    var frontEndUri: String? = null
    private var homeUrl: String? = null
    private var importAuditDisabled = false

    /**
     * A new one each start: nothing in the store keeps it.
     */
    override val instanceUUID = UUID.randomUUID().toString()

    /**
     * The built-in service of the store (the root service), read from the store on each call.
     */
    override val defaultService: Service get() = rootService()

    override val defaultServiceID get() = JetPassMainApp.HUB_DEFAULT_SERVICE_ID

    /**
     * The version the root service holds, else the implementation version of this package, else empty (classes
     * run from a folder have no manifest), which is what the licence descriptor reads for an unknown version.
     */
    override val hubVersion: String get() = defaultService.version ?: javaClass.`package`.implementationVersion ?: ""

    override val hubReleaseDate: String get() = defaultService.releaseDate?.let { ReleaseDateParser.printCalendar(it) } ?: ""

    override val isUpdateCheckDisabled get() = updateCheckDisabled

    override fun getMasterServiceID() = masterServiceID

    override fun getAprioryVerifiedServiceIds() = aprioryVerifiedServiceIds

    /**
     * Set by the start parameter `jetbrains.jetpass.is_hosted`.
     */
    override fun isHostedInstance() = java.lang.Boolean.getBoolean(JetPassMainApp.IS_JETPASS_HOSTED)

    /**
     * No start parameter names a hosted licence: none.
     */
    override fun getHostedLicenseName(): String? = null

    override fun getFreeHostedLicenseName(): String? = null

    override fun getHostedInstanceDomain() = hostedInstanceDomain

    override fun isImportAuditDisabled() = importAuditDisabled

    override fun setImportAuditDisabled(disabled: Boolean) {
        importAuditDisabled = disabled
    }

    override fun init(jetPassHomeUrl: String) {
        homeUrl = jetPassHomeUrl
    }

    /**
     * Makes the root service, with the home URL given to [init] when it has none.
     */
    override fun initConnectedServices() {
        initRootService(homeUrl)
    }

    /**
     * The default admin account: created unless skipped, restored when asked.
     */
    class Admin {
        private var uuid: String? = null
        var login: String? = null
        var name: String? = null
        var email: String? = null
        var password: String? = null
        var skip = false
        private var restore = false

        fun getUuid() = uuid

        fun setUuid(uuid: String?) {
            this.uuid = uuid
        }

        fun isRestore() = restore

        fun setRestore(restore: Boolean) {
            this.restore = restore
        }
    }

    /**
     * Authentication switches set by the configuration.
     */
    inner class Auth : JetPassMainApp.AuthData {
        override val adminLogin: String get() = admin.login as String
        override val ultimateRoleKey = DefaultRole.SYSTEM_ADMIN.hubRoleKey
        override val allowedJBALogins: Set<String> = emptySet()
        override val isBasicAuthDisabled = false
        var externalAuthDisabled = false
        override val isExternalAuthDisabled get() = externalAuthDisabled
        override var defaultGithubScope = ""
        override var useOldLdapUserIdScheme = false
        var jbaMigrationEnabled = false
        override val isJbaMigrationEnabled get() = jbaMigrationEnabled
        override var jbaMigrationUrl = ""
        override var jbaMigrationToken = ""
    }
}
