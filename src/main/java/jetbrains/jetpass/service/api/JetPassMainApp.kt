/*
 * Declares the main application's contract: mostly read-only facts on the default service,
 * version, hosting, license and instance identity, a mutable installation type, an import-audit
 * toggle, two init calls, and a nested AuthData of login and migration settings, plus constants
 * for the built-in default service.
 */
package jetbrains.jetpass.service.api

import jetbrains.jetpass.api.Service

interface JetPassMainApp {
    val defaultService: Service
    val defaultServiceID: String
    val hubVersion: String
    val hubReleaseDate: String
    /**
     * The only mutable property here, and it may be null.
     */
    var hubInstallationType: String?
    fun getMasterServiceID(): String?
    fun getAprioryVerifiedServiceIds(): Set<String>
    fun isHostedInstance(): Boolean
    fun getHostedLicenseName(): String?
    fun getFreeHostedLicenseName(): String?
    fun getHostedInstanceDomain(): String?
    val isUpdateCheckDisabled: Boolean
    val instanceUUID: String
    val confDirectoryPath: String?
    fun isImportAuditDisabled(): Boolean
    fun setImportAuditDisabled(disabled: Boolean)
    fun init(jetPassHomeUrl: String)
    fun initConnectedServices()
    val defaultTop: Int
    val auth: AuthData

    interface AuthData {
        val adminLogin: String
        val ultimateRoleKey: String
        val allowedJBALogins: Set<String>
        val isExternalAuthDisabled: Boolean
        val isBasicAuthDisabled: Boolean
        val defaultGithubScope: String
        val useOldLdapUserIdScheme: Boolean
        val isJbaMigrationEnabled: Boolean
        val jbaMigrationUrl: String
        val jbaMigrationToken: String
    }

    companion object {
        const val HUB_DEFAULT_SERVICE_NAME = "Hub"
        const val HUB_DEFAULT_SERVICE_ID = "0-0-0-0-0"
        const val HUB_DEFAULT_SERVICE_KEY = "jetbrains-hub-service"
        const val IS_JETPASS_HOSTED = "jetbrains.jetpass.is_hosted"
        /**
         * Being a ThreadLocal, each thread sees its own value, which stays null until that thread
         * sets it.
         */
        val DATABASE_PATH = ThreadLocal<String>()
    }
}
