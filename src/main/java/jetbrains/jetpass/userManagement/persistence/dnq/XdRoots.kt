/*
 * Gives one place to reach the singleton root entities and settings. The functions and the
 * properties return the same instances.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

object XdRoots {
    fun getRootService(): XdRootService = XdRootService.instance

    fun getRootUserGroup() = XdAllUsersGroup.instance
    fun getGuest(): XdGuestUser? = XdGuestUser.instance
    fun getGlobalProject() = XdGlobalProject.instance

    /**
     * hostService is the root itself, so this is the root's license; a null license throws
     * IllegalStateException.
     */
    fun getHubLicense(): XdLicenseSettings = getRootService().hostService.license ?: error("Host service license is undefined")

    // The same roots as properties, for the callers that read them so.
    val rootService: XdRootService
        /**
         * JvmName keeps this getter from clashing on the JVM with the getRootService function of
         * the same signature.
         */
        @JvmName("rootService") get() = getRootService()
    val rootUserGroup: XdAllUsersGroup
        @JvmName("rootUserGroup") get() = getRootUserGroup()
    val guest: XdGuestUser?
        @JvmName("guest") get() = getGuest()
    val globalProject: XdGlobalProject
        @JvmName("globalProject") get() = getGlobalProject()
    val hubLicense: XdLicenseSettings
        @JvmName("hubLicense") get() = getHubLicense()

    val publicSettings
        get() = XdPublicSettings.instance

    val internalSettings
        get() = XdInternalSettings.instance

    val smtpSettings
        get() = XdSMTPSettings.instance

    val jabberSettings
        get() = XdJabberSettings.instance

    val backupSettings
        get() = XdBackupSettings.instance

    val importSettings
        get() = XdImportSettings.instance

    val throttlingSettings
        get() = XdThrottlingSettings.instance
}
