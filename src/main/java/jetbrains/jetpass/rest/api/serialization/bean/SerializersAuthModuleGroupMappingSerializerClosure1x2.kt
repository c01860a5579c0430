/*
 * Sets the group field of an AuthModuleGroupMappingJSON to the given UserGroupJSON; passing null
 * stores null and replaces any group set before.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleGroupMappingJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON

internal object SerializersAuthModuleGroupMappingSerializerClosure1x2 : Function2<AuthModuleGroupMappingJSON, UserGroupJSON?, Unit> {
    override fun invoke(p1: AuthModuleGroupMappingJSON, p2: UserGroupJSON?) {
        p1.group = p2
    }
}
