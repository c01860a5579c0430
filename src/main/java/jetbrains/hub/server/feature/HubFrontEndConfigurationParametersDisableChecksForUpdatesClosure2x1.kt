package jetbrains.hub.server.feature

/**
 * Stores the received flag in owner.jetPass.updateCheckDisabled, so each invocation overwrites
 * whatever value that property held before.
 */
internal class HubFrontEndConfigurationParametersDisableChecksForUpdatesClosure2x1(private val owner: HubFrontEndConfigurationParameters) : Function1<Boolean, Unit> {
  override fun invoke(disabled: Boolean) {
    owner.jetPass.updateCheckDisabled = disabled
  }
}
