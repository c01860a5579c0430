/*
 * Writes a nullable string into the externalGroupName field of an AuthModuleGroupMappingJSON,
 * storing null as is and replacing any earlier value.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleGroupMappingJSON

internal object SerializersAuthModuleGroupMappingSerializerClosure1x1 : Function2<AuthModuleGroupMappingJSON, String?, Unit> {
    override fun invoke(p1: AuthModuleGroupMappingJSON, p2: String?) {
        p1.externalGroupName = p2
    }
}
