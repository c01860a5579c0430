package jetbrains.hub.server.feature

/**
 * Points the locale container at the folder of third-party translations.
 */
internal class HubConfigurationParametersThirdPartyTranslationsDirectoryClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.localeManager.setCustomLocalesLocation(x) })
