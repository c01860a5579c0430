/*
 * When called with true, turns off the end user agreement in the stored public settings; when
 * called with false, it leaves them untouched.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.pojo.api.settings.EndUserAgreementImpl
import jetbrains.jetpass.pojo.api.settings.PublicSettingsImpl

internal class HubConfigurationParametersEndUserAegreementDisabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ disabled ->
    if (disabled) {      // turn off the end user agreement
        // The read and the update both run inside runAsRoot.
        configuration.hubPrincipalManager.runAsRoot {
            // The current settings are read only for their id, and the update passes a newly built
            // PublicSettingsImpl.
            val publicSettings = configuration.daoContainer.settingsDAO.publicSettings
            configuration.daoContainer.settingsDAO.update(
                    publicSettings.id,
                    PublicSettingsImpl().apply {
                        // The agreement object sets only isEnabled = false, and this code sets no
                        // other agreement field.
                        this.setEndUserAgreement(EndUserAgreementImpl()
                                .apply {
                                    this.isEnabled = false
                                })
                    }
            )
        }
    }
})
