/*
 * Configures a string parameter by giving the builder a single key, the frontend source maps URI
 * pattern name, and nothing else.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersSourceMapsUriPatternClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.key("jetbrains.hub.frontend.sourceMaps.uriPattern")
    }
}
