/*
 * Names the Boolean configuration parameter for disabling widget autoupdate, and sets only its
 * key.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersWidgetAutoupdateDisabledClosure2 : (ConfigurationParameterBuilder<Boolean>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
        // No setter is passed to apply here, unlike the three archive parameters.
        builder.key("jetbrains.hub.widgets.autoupdate.disabled")
    }
}
