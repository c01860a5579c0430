/*
 * Builder callback that registers two key names for one Boolean parameter by calling key twice,
 * the hub-prefixed name first and the jetpass-prefixed name second.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubInternalConfigurationParametersEnablePerformanceLogsClosure2 : (ConfigurationParameterBuilder<Boolean>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
        builder.key("jetbrains.hub.performance.logs.enabled")
        builder.key("jetbrains.jetpass.performance.logs.enabled")
    }
}
