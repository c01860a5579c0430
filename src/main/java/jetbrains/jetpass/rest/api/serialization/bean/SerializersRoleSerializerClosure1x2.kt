/*
 * A stateless two-argument function that passes a nullable string to the role's setName method.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.RoleJSON

internal object SerializersRoleSerializerClosure1x2 : Function2<RoleJSON, String?, Unit> {

    override fun invoke(role: RoleJSON, value: String?) {
        role.setName(value)
    }
}
