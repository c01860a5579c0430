/*
 * Setter callback that passes a nullable Boolean, null included, to the target SmtpSettingsJSON
 * through setPasswordDefined.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.SmtpSettingsJSON

internal object SettingSerializersSmtpSettingsSerializerClosure1x1 : Function2<SmtpSettingsJSON, Boolean?, Unit> {
    override operator fun invoke(target: SmtpSettingsJSON, value: Boolean?) {
        target.setPasswordDefined(value)
    }
}
