/*
 * Configures a string parameter with one key, then passes WidgetsRepositoryUrlSetter to the
 * builder's apply; that setter writes a string to the plugin repository client.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersWidgetsRepositoryUrlClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.key("jetbrains.hub.widgets.repository.url")
        builder.apply(WidgetsRepositoryUrlSetter)
    }
}
