package jetbrains.hub.server.feature

/**
 * Setter for the configured license key, stored as given in the license settings.
 */
internal class HubConfigurationParametersLicenseKeyClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.licenseSettings.setLicenseKey(x) })
