/*
 * Calls key on the Boolean parameter builder with the key string and two further false arguments.
 * Unlike the one-argument key calls elsewhere, this call passes extra values.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersIsHostedInstanceClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key(
        "jetbrains.jetpass.is_hosted",
        false,
        false,
    )
  }
}
