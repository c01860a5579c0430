/*
 * Setter callback that stores the given integer as jetPass.defaultTop, with no range check here.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersDefaultMaxOfRecordsForRestApiClosure2x1(private val parameters: HubInternalConfigurationParameters) : (Int) -> Unit {
    override fun invoke(value: Int) {
        parameters.jetPass.defaultTop = value
    }
}
