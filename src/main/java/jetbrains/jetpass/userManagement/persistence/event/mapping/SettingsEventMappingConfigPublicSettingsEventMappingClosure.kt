/*
 * Configures event mapping between XdPublicSettings and PublicSettings. The UUID object mapping
 * comes first, then the locale property paired with its API getter through plain map.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings

internal object SettingsEventMappingConfigPublicSettingsEventMappingClosure : (TypeDescriptorBuilder<XdPublicSettings, PublicSettings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdPublicSettings, PublicSettings>) {
        with(builder) {
            mapUUIDObject()
            map(PublicLocaleProperty, PublicLocaleGetter)
        }
    }
}
