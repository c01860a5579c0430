/*
 * A volatile flag, set by startMonitoring and cleared by endMonitoring, lets any thread see
 * whether import script evaluation is running.
 */
package jetbrains.youtrack.imports.persistence

class ImportScriptEvaluationMonitor {
    private @Volatile var inProgress: Boolean = false

    val isInProgress: Boolean get() = inProgress

    fun startMonitoring() {
        inProgress = true
    }

    fun endMonitoring() {
        inProgress = false
    }
}
