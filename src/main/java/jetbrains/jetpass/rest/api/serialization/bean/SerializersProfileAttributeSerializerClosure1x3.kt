/*
 * A singleton two-argument function that links an attribute to a prototype by assigning the given
 * prototype, or null, to its prototype property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProfileAttributeJSON
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON

internal object SerializersProfileAttributeSerializerClosure1x3 : Function2<ProfileAttributeJSON, ProfileAttributePrototypeJSON?, Unit> {

    override fun invoke(attribute: ProfileAttributeJSON, value: ProfileAttributePrototypeJSON?) {
        attribute.prototype = value
    }
}
