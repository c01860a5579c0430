/*
 * A stateless two-argument function that hands a nullable string to the prototype's setType,
 * forwarding null as is.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON

internal object SerializersProfileAttributePrototypeSerializerClosure1x1 : Function2<ProfileAttributePrototypeJSON, String?, Unit> {

    override fun invoke(prototype: ProfileAttributePrototypeJSON, value: String?) {
        prototype.setType(value)
    }
}
