/*
 * Getter callback that derives a flag from SMTPSettings, ignoring the FieldQuery argument.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SettingSerializersSmtpSettingsSerializerClosure1x2 : Function2<SMTPSettings, FieldQuery, Boolean?> {
    override operator fun invoke(settings: SMTPSettings, query: FieldQuery): Boolean? {
        // A null or empty password gives false and "x" gives true, so only presence is exposed.
        return !settings.password.isNullOrEmpty()
    }
}
