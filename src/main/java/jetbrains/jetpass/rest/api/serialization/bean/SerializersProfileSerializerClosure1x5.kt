/*
 * A stateless two-argument function that assigns the given iterable of profile attributes, or
 * null, to the profile's attributes property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProfileAttributeJSON
import jetbrains.jetpass.rest.dto.ProfileJSON

internal object SerializersProfileSerializerClosure1x5 : Function2<ProfileJSON, Iterable<ProfileAttributeJSON>?, Unit> {

    override fun invoke(profile: ProfileJSON, value: Iterable<ProfileAttributeJSON>?) {
        profile.attributes = value
    }
}
