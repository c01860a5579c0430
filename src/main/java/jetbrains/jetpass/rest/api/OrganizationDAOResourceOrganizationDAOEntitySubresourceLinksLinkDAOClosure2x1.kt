/*
 * Links an organization to its own users, using each user's id as the child key. Adding or
 * removing a user calls addUser or removeUser on the resource's DAO with the organization id and
 * the user id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.UserJSON

class OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksLinkDAOClosure2x1(private val resource: OrganizationDAOResource) :
    LinkDAO<Organization, User, UserJSON>() {

    override fun Organization.getChildren(request: HttpServletRequest): Iterable<User> = ownUsers
    override val User.childKey: String
        get() = id

    override fun Organization.addChild(
        child: User,
        request: HttpServletRequest
    ): User =
        child.also {
            // Gives back the same user it was passed.
            resource.dao.addUser(id, child.id)
        }

    override fun Organization.removeChild(child: User, request: HttpServletRequest) {
        resource.dao.removeUser(id, child.id)
    }
}
