/*
 * Setter callback that stores the migration URL as a plain, unparsed string in
 * jetPass.auth.jbaMigrationUrl.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersJbaMigrationUrlClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.jetPass.auth.jbaMigrationUrl = value
    }
}
