/*
 * When called with true, clears the email verification requirement in the stored public settings;
 * when called with false, it does nothing.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.pojo.api.settings.PublicSettingsImpl

internal class HubConfigurationParametersBlockingOfNotVerifiedAccountsDisabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ disabled ->
    if (disabled) {      // remove user account activation requirement
        // The read and the update both run inside runAsRoot.
        configuration.hubPrincipalManager.runAsRoot {
            // The current settings are read only to get their id for the update call.
            val publicSettings = configuration.daoContainer.settingsDAO.publicSettings
            configuration.daoContainer.settingsDAO.update(publicSettings.id, PublicSettingsImpl().apply {
                this.isEmailVerificationRequired = false
            })
        }
    }
})
