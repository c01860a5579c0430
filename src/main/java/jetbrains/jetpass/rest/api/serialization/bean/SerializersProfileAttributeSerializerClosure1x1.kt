/*
 * A stateless two-argument function that stores a nullable string in the attribute's value
 * property, null included.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProfileAttributeJSON

internal object SerializersProfileAttributeSerializerClosure1x1 : Function2<ProfileAttributeJSON, String?, Unit> {

    override fun invoke(attribute: ProfileAttributeJSON, value: String?) {
        attribute.value = value
    }
}
