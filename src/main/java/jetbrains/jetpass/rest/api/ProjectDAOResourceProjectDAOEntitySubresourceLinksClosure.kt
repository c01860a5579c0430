/*
 * Builds the "Resource" link subresource for the project resolved by the surrounding entity
 * subresource. Its LinkDAO reads children from the project itself and keys them by id. Adding and
 * removing go through the outer resource's DAO, using the project id and the resource id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ResourceJSON

internal fun ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure(
    outer: ProjectDAOResource,
    subresource: ProjectDAOResource.ProjectDAOEntitySubresource
) = with(subresource) { object : DAOResource<Project, ProjectJSON, ProjectDAO>.DAOEntitySubresource.LinkDAOSubresource<Resource, ResourceJSON>("Resource") {
    override val linkDAO = object : LinkDAO<Project, Resource, ResourceJSON>() {
        // A null resource list becomes an empty list, so listing never yields null.
        override fun Project.getChildren(request: HttpServletRequest) = getResources() ?: emptyList()

        override val Resource.childKey get() = id

        // After the DAO call, the given child is returned unchanged rather than reloaded.
        override fun Project.addChild(child: Resource, request: HttpServletRequest): Resource {
            return child
                .also { outer.dao.addResource(this.id, child.id) }
        }

        override fun Project.removeChild(child: Resource, request: HttpServletRequest) {
            outer.dao.removeResource(this.id, child.id)
        }
    }
}}
