/*
 * Builder callback that registers the single key name jetbrains.hub.logDir for a String parameter,
 * passing false and true as extra arguments.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubInternalConfigurationParametersLogsFolderClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.key("jetbrains.hub.logDir", false, true)
    }
}
