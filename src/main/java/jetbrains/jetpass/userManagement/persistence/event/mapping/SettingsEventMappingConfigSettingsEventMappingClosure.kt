/*
 * Configures event mapping for the base XdSettings and Settings pair, registering only the UUID
 * object mapping and no other property.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSettings

internal object SettingsEventMappingConfigSettingsEventMappingClosure : (TypeDescriptorBuilder<XdSettings, Settings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdSettings, Settings>) {
        with(builder) {
            mapUUIDObject()
        }
    }
}
