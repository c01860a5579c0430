/*
 * Writes a nullable string into the mapping field of an AuthModuleCustomAttributeMappingJSON,
 * storing null as is and replacing any earlier value.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleCustomAttributeMappingJSON

internal object SerializersAuthModuleCustomAttributeMappingSerializerClosure1x1 : Function2<AuthModuleCustomAttributeMappingJSON, String?, Unit> {
    override fun invoke(p1: AuthModuleCustomAttributeMappingJSON, p2: String?) {
        p1.mapping = p2
    }
}
