/*
 * Stateless singleton function that configures a Boolean parameter builder by assigning its key.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersIsSettingsPageHiddenClosure2 : ((ConfigurationParameterBuilder<Boolean>) -> Unit) {
  override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
    // Nothing else on the builder is changed here.
    builder.key("jetbrains.hub.settings.hide")
  }
}
