/*
 * Builds an anonymous link subresource named "TransitiveProjectRole" for a given project entity
 * subresource. The `with` makes that subresource the implicit outer instance for the inner
 * `LinkDAOSubresource` class. Its `LinkDAO` lists the project's transitive roles as children and
 * keys each child by its id. Adding or removing a child is handed to `DAOResource.UNSUPPORTED()`.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON

// Read-only link from a project to its transitive project roles.
fun ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure3(subresource: ProjectDAOResource.ProjectDAOEntitySubresource) = with(subresource) {
    object : DAOResource<Project, ProjectJSON, ProjectDAO>.DAOEntitySubresource.LinkDAOSubresource<ProjectRole, ProjectRoleJSON>("TransitiveProjectRole") {
    override val linkDAO = object : LinkDAO<Project, ProjectRole, ProjectRoleJSON>() {
        // A null from `getTransitiveProjectRoles` becomes an empty list, so listing a project with
        // no roles yields nothing rather than failing.
        override fun Project.getChildren(request: HttpServletRequest): Iterable<ProjectRole> = getTransitiveProjectRoles() ?: emptyList()
        override val ProjectRole.childKey: String get() = id
        override fun Project.addChild(child: ProjectRole, request: HttpServletRequest) = DAOResource.UNSUPPORTED()
        override fun Project.removeChild(child: ProjectRole, request: HttpServletRequest) = DAOResource.UNSUPPORTED()
    }

}}
