/*
 * A stateless two-argument function that stores a nullable string in the role's key property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.RoleJSON

internal object SerializersRoleSerializerClosure1x1 : Function2<RoleJSON, String?, Unit> {

    override fun invoke(role: RoleJSON, value: String?) {
        role.key = value
    }
}
