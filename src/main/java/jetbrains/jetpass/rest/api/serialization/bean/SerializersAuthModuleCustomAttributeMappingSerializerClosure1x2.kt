/*
 * Sets the attributePrototype field of an AuthModuleCustomAttributeMappingJSON to the given
 * ProfileAttributePrototypeJSON; passing null stores null and replaces any prototype set before.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleCustomAttributeMappingJSON
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON

internal object SerializersAuthModuleCustomAttributeMappingSerializerClosure1x2 : Function2<AuthModuleCustomAttributeMappingJSON, ProfileAttributePrototypeJSON?, Unit> {
    override fun invoke(p1: AuthModuleCustomAttributeMappingJSON, p2: ProfileAttributePrototypeJSON?) {
        p1.attributePrototype = p2
    }
}
