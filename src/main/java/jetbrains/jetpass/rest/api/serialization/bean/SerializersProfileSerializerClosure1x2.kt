/*
 * A stateless two-argument function that assigns the given jabber object, or null, to the
 * profile's jabber property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.JabberJSON
import jetbrains.jetpass.rest.dto.ProfileJSON

internal object SerializersProfileSerializerClosure1x2 : Function2<ProfileJSON, JabberJSON?, Unit> {

    override fun invoke(profile: ProfileJSON, value: JabberJSON?) {
        profile.jabber = value
    }
}
