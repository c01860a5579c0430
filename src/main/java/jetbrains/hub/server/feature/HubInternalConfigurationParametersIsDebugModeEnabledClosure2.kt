/*
 * Builder callback that registers two key names for one Boolean parameter, the dotted jetpass name
 * first and then is-debug-mode.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubInternalConfigurationParametersIsDebugModeEnabledClosure2: (ConfigurationParameterBuilder<Boolean>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
        builder.key("jetbrains.jetpass.debugMode")
        builder.key("is-debug-mode")
    }
}
