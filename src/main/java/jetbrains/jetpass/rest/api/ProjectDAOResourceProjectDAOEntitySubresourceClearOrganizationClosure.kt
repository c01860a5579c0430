/*
 * Callable that calls the DAO's deleteOrganization with the resolved project's id, then answers
 * with an empty 200 OK response.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.core.Response

internal class ProjectDAOResourceProjectDAOEntitySubresourceClearOrganizationClosure(
    private val outer: ProjectDAOResource,
    private val subresource: ProjectDAOResource.ProjectDAOEntitySubresource
) : () -> Response {

    override fun invoke(): Response {
        outer.dao.deleteOrganization(subresource.resolveEntity().id)
        return Response.ok().build()
    }
}
