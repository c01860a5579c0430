/*
 * A stateless two-argument function that assigns the given avatar object, or null, to the
 * profile's avatar property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AvatarJSON
import jetbrains.jetpass.rest.dto.ProfileJSON

internal object SerializersProfileSerializerClosure1x3 : Function2<ProfileJSON, AvatarJSON?, Unit> {

    override fun invoke(profile: ProfileJSON, value: AvatarJSON?) {
        profile.avatar = value
    }
}
