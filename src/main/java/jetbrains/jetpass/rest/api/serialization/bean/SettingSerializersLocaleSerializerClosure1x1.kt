/*
 * Setter callback that assigns a nullable String to the target LocaleJSON's name field.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.LocaleJSON

internal object SettingSerializersLocaleSerializerClosure1x1 : Function2<LocaleJSON, String?, Unit> {
    override operator fun invoke(target: LocaleJSON, value: String?) {
        target.name = value
    }
}
