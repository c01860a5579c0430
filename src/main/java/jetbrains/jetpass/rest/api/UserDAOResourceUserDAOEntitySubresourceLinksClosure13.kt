/*
 * Builds, for one user subresource, the link subresource that lists, adds and removes that user's
 * permanent tokens. The with block makes subresource the implicit receiver, so the anonymous
 * LinkDAOSubresource is created as an inner object of it, while resource is captured only for its
 * DAO. Tokens are read straight from the User, writes go through resource.dao, and each token is
 * keyed by its id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.PermanentTokenJSON
import jetbrains.jetpass.rest.dto.UserJSON

/**
 * Exposes a user's permanent tokens as a linked collection of the subresource; the base class is
 * named "PermanentToken".
 */
internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure13(resource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<PermanentToken, PermanentTokenJSON>("PermanentToken") {
    override val linkDAO: LinkDAO<User, PermanentToken, PermanentTokenJSON> = object : LinkDAO<User, PermanentToken, PermanentTokenJSON>() {
        // The receiver is the parent user; the request is not used when listing.
        override fun User.getChildren(request: HttpServletRequest): Iterable<PermanentToken> {
            return getPermanentTokens()
        }

        override val PermanentToken.childKey: String
            get() = id

        override fun User.addChild(child: PermanentToken, request: HttpServletRequest): PermanentToken {
            // The value returned by the DAO, not child itself, is what callers get back as the
            // linked token.
            return resource.dao.addPermanentToken(this, child)
        }

        override fun User.removeChild(child: PermanentToken, request: HttpServletRequest) {
            resource.dao.removePermanentToken(this, child)
        }
    }
}}
