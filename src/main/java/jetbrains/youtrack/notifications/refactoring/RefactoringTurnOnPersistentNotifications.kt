/*
 * Sets the persistent-notifications flag in the notifications config from a configuration
 * parameter, using true when the parameter is absent, and then marks the refactoring applied.
 */
package jetbrains.youtrack.notifications.refactoring

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.refactoring.XdRefactoring

@Suppress("unused")
open class RefactoringTurnOnPersistentNotifications : XdRefactoring() {
    override fun apply() {
        // If the parameter is present, its parsed value is copied. If it is absent, the flag is
        // set to true.
        getWasEnabledByKey()?.let { xdNotificationsConfig.enablePersistentNotifications = it }
                ?: run { xdNotificationsConfig.enablePersistentNotifications = true }

        markApplied()
    }

    /**
     * This is true whenever the parameter is set, even after the refactoring has been applied
     * once. Otherwise it is true only until markApplied has recorded the refactoring.
     */
    override fun shouldApply() = getWasEnabledByKey() != null || !isRefactoringApplied(name)

    private fun getWasEnabledByKey(): Boolean? {
        // Only the first key of the parameter is read. parseBoolean yields true only for "true",
        // ignoring case, and false for any other text.
        return ConfigurationParameter.getParameter(ConfigurationParameter.ENABLE_PERSISTENT_NOTIFICATIONS.key.first())
                ?.let { java.lang.Boolean.parseBoolean(it) }
    }

}
