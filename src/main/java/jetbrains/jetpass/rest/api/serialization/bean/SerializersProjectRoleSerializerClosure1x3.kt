/*
 * A stateless two-argument function that assigns the given authority holder, or null, to the
 * project role's owner property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON

internal object SerializersProjectRoleSerializerClosure1x3 : Function2<ProjectRoleJSON, AuthorityHolderJSON?, Unit> {

    override fun invoke(projectRole: ProjectRoleJSON, value: AuthorityHolderJSON?) {
        projectRole.owner = value
    }
}
