package jetbrains.hub.server.feature

/**
 * Sets the default locale in the public settings from its language tag.
 */
internal class HubConfigurationParametersLocalClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.publicSettings.setLocale(configuration.localeManager.fromTag(x)) })
