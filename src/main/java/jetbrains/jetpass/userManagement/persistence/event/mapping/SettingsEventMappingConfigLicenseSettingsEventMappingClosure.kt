/*
 * Configures event mapping between XdLicenseSettings and LicenseSettings. After the UUID object
 * mapping, the license key property and getter are registered through mapHiddenFromLog instead of
 * plain map.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings

internal object SettingsEventMappingConfigLicenseSettingsEventMappingClosure : (TypeDescriptorBuilder<XdLicenseSettings, LicenseSettings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdLicenseSettings, LicenseSettings>) {
        with(builder) {
            mapUUIDObject()
            builder.mapHiddenFromLog(LicenseKeyProperty, LicenseKeyGetter)
        }
    }
}
