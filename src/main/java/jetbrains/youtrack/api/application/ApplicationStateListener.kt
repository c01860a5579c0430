/*
 * Single-method callback that is handed an ApplicationState as newState.
 */
package jetbrains.youtrack.api.application

interface ApplicationStateListener {
    fun changed(newState: ApplicationState)
}
