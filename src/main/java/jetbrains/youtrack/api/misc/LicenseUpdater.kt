package jetbrains.youtrack.api.misc

/**
 * Mechanism to update license from outside
 */
interface LicenseUpdater {

    /**
     * This updater shall be used to update license?
     */
    val enabled: Boolean
    /**
     * Position used to order updaters.
     */
    val ordinal: Int

    /**
     * Perform update
     * @param ignoreLastUpdateTime if true, then update is forced
     */
    fun update(ignoreLastUpdateTime: Boolean)
}
