/*
 * A stateless two-argument function that assigns the given email object, or null, to the profile's
 * email property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.EmailJSON
import jetbrains.jetpass.rest.dto.ProfileJSON

internal object SerializersProfileSerializerClosure1x1 : Function2<ProfileJSON, EmailJSON?, Unit> {

    override fun invoke(profile: ProfileJSON, value: EmailJSON?) {
        profile.email = value
    }
}
