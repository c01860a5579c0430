/*
 * Configures a string parameter by calling key twice on the builder, first with a hub name and
 * then with a jetpass name.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersPathToPerformanceLogsClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.key("jetbrains.hub.performance.logs.path")
        builder.key("jetbrains.jetpass.performance.logs.path")
    }
}
