/*
 * Callable that resolves the subresource's project entity and returns that entity's team from
 * getTeam.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.ProjectTeam

internal class ProjectDAOResourceProjectDAOEntitySubresourceGetTeamClosure2(
    private val subresource: ProjectDAOResource.ProjectDAOEntitySubresource
) : () -> ProjectTeam {

    override fun invoke(): ProjectTeam {
        return subresource.resolveEntity()
            .getTeam()
    }
}
