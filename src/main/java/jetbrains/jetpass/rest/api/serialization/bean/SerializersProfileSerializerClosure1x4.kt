/*
 * A stateless two-argument function that assigns the given locale object, or null, to the
 * profile's locale property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.ProfileJSON

internal object SerializersProfileSerializerClosure1x4 : Function2<ProfileJSON, LocaleJSON?, Unit> {

    override fun invoke(profile: ProfileJSON, value: LocaleJSON?) {
        profile.locale = value
    }
}
