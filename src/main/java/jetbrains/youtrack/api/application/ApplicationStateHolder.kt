/*
 * Read and write access to the current ApplicationState; no implementation is declared here.
 */
package jetbrains.youtrack.api.application

interface ApplicationStateHolder {
    fun get(): ApplicationState
    fun set(applicationState: ApplicationState)
}
