/*
 * Sets up a builder that maps persisted throttling-settings entities to the throttling-settings
 * API type. It first applies the UUID-object mapping and then registers three `map` calls in
 * order.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings

internal object SettingsEventMappingConfigThrottlingSettingsEventMappingClosure : (TypeDescriptorBuilder<XdThrottlingSettings, out ThrottlingSettings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdThrottlingSettings, out ThrottlingSettings>) {
        builder.mapUUIDObject()

        with(builder) {
            // This is the only one of the three calls given a non-null second argument.
            map(SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x1, SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x2)
            map(SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x3, null)
            map(SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x4, null)
        }
    }
}
