/*
 * Declares an update checker exposing its latest result, checking state and a check trigger.
 */
package jetbrains.youtrack.api.misc

interface UpdateChecker {
    val recentResult: UpdateCheckResult

    val isChecking: Boolean

    val isUpdateCheckRequired: Boolean

    fun checkForUpdate()
}
