/*
 * Stateless singleton function that configures a Boolean parameter builder by assigning its key.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersIsUserLocaleSelectorHiddenClosure2 : (ConfigurationParameterBuilder<Boolean>) -> Unit {
  override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
    // The key string is the only setting this invoke applies.
    builder.key("jetbrains.hub.user.profile.locale.hide")
  }
}
