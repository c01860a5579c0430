/*
 * Getter callback that derives a flag from JabberSettings, ignoring the FieldQuery argument.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SettingSerializersJabberSettingsSerializerClosure1x2 : Function2<JabberSettings, FieldQuery, Boolean?> {
    override operator fun invoke(settings: JabberSettings, query: FieldQuery): Boolean? {
        // A null or empty password gives false and "x" gives true, so only presence is exposed.
        return !settings.password.isNullOrEmpty()
    }
}
