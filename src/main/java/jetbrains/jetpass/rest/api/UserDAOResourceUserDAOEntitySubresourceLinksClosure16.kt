/*
 * Builds the link subresource named FavoriteProject that lists, adds and removes the projects in a
 * user's favourites. Through with, subresource becomes the outer instance of the anonymous
 * LinkDAOSubresource, and resource supplies the UserDAO for writes.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure16(resource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<Project, ProjectJSON>("FavoriteProject") {
    override val linkDAO: LinkDAO<User, Project, ProjectJSON> = object : LinkDAO<User, Project, ProjectJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<Project> {
            // The children are plain Project entities, so the link is typed with Project and
            // ProjectJSON even though the name passed above is FavoriteProject.
            return getFavoriteProjects()
        }

        override val Project.childKey: String
            get() = getId()

        override fun User.addChild(child: Project, request: HttpServletRequest): Project {
            // The DAO's return value is what callers receive as the added favourite.
            return resource.dao.addFavoriteProject(this, child)
        }

        override fun User.removeChild(child: Project, request: HttpServletRequest) {
            resource.dao.removeFavoriteProject(this, child)
        }
    }
}}
