/*
 * Builds the link subresource through which a user's application passwords are listed, added and
 * removed. Inside the with block the anonymous LinkDAOSubresource becomes an inner object of
 * subresource, and resource is kept for its UserDAO. Listing reads the User directly, while add
 * and remove go through resource.dao with the user as receiver; each password is keyed by its id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ApplicationPasswordJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure14(resource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<ApplicationPassword, ApplicationPasswordJSON>("ApplicationPassword") {
    override val linkDAO: LinkDAO<User, ApplicationPassword, ApplicationPasswordJSON> = object : LinkDAO<User, ApplicationPassword, ApplicationPasswordJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<ApplicationPassword> {
            return getApplicationPasswords()
        }

        override val ApplicationPassword.childKey: String
            get() = id

        override fun User.addChild(child: ApplicationPassword, request: HttpServletRequest): ApplicationPassword {
            return resource.dao.addApplicationPassword(this, child)
        }

        override fun User.removeChild(child: ApplicationPassword, request: HttpServletRequest) {
            resource.dao.removeApplicationPassword(this, child)
        }
    }
    /**
     * Unlike the permanent-token and approved-scope links, this one sets its items property name
     * explicitly instead of inheriting it.
     */
    override val itemsPropertyName: String = "applicationPasswords"
}}
