/*
 * Setter callback that maps the flag directly onto jetPass.admin.skip: true sets skip and false
 * clears it.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersDontCreateLocalAdminAccountClosure2x1(private val parameters: HubInternalConfigurationParameters) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        parameters.jetPass.admin.skip = value
    }
}
