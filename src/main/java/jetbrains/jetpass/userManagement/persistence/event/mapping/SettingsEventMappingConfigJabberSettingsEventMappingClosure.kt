/*
 * Configures how a persisted XdJabberSettings entity maps to the JabberSettings API type for
 * events. The builder first gets the UUID object mapping, then one entity and API pair registered
 * through mapSecret.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings

internal object SettingsEventMappingConfigJabberSettingsEventMappingClosure : (TypeDescriptorBuilder<XdJabberSettings, JabberSettings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdJabberSettings, JabberSettings>) {
        with(builder) {
            mapUUIDObject()
            mapSecret(SettingsEventMappingConfigJabberSettingsEventMappingClosure1x1, SettingsEventMappingConfigJabberSettingsEventMappingClosure1x2)
        }
    }
}
