/*
 * A stateless two-argument function that assigns the given role, or null, to the project role's
 * role property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.RoleJSON

internal object SerializersProjectRoleSerializerClosure1x2 : Function2<ProjectRoleJSON, RoleJSON?, Unit> {

    override fun invoke(projectRole: ProjectRoleJSON, value: RoleJSON?) {
        projectRole.role = value
    }
}
