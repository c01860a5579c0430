package jetbrains.hub.server.feature

/**
 * Setter for the configured license name, stored as given in the license settings.
 */
internal class HubConfigurationParametersLicenseNameClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.licenseSettings.setLicenseName(x) })
