/*
 * Gives a Boolean configuration parameter builder its key string by calling key on it. The object
 * holds no state, so one instance serves every call.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersAllowCreateOnlyOneGitHubAuthModuleFromUIClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key("jetbrains.hub.github.single")
  }
}
