/*
 * Setter callback that copies the migration token string unchanged into
 * jetPass.auth.jbaMigrationToken.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersJbaMigrationTokenClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.jetPass.auth.jbaMigrationToken = value
    }
}
