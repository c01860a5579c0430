/*
 * Setter callback that passes a nullable Boolean, null included, to the target JabberSettingsJSON
 * through setPasswordDefined.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.JabberSettingsJSON

internal object SettingSerializersJabberSettingsSerializerClosure1x1 : Function2<JabberSettingsJSON, Boolean?, Unit> {
    override operator fun invoke(target: JabberSettingsJSON, value: Boolean?) {
        target.setPasswordDefined(value)
    }
}
