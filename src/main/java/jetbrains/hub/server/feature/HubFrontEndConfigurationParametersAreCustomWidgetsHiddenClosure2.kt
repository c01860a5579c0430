/*
 * Sets the key string of a Boolean configuration parameter through the builder's key call. The
 * singleton keeps no fields and returns Unit.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersAreCustomWidgetsHiddenClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key("jetbrains.hub.widgets.browser.hide")
  }
}
