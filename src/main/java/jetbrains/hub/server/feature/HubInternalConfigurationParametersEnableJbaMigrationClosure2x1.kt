/*
 * Setter callback that copies the flag straight into jetPass.auth.jbaMigrationEnabled without
 * inverting it.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersEnableJbaMigrationClosure2x1(private val parameters: HubInternalConfigurationParameters) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        parameters.jetPass.auth.jbaMigrationEnabled = value
    }
}
