/*
 * A stateless two-argument function that assigns the given project, or null, to the project role's
 * project property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON

internal object SerializersProjectRoleSerializerClosure1x1 : Function2<ProjectRoleJSON, ProjectJSON?, Unit> {

    override fun invoke(projectRole: ProjectRoleJSON, value: ProjectJSON?) {
        projectRole.project = value
    }
}
