/*
 * Returns the current OAuth security context's authority holder as a User, throwing
 * NotFoundException when there is no context or the holder isn't a User.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.NotFoundException

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.oauth2.rest.security.OAuthResourceFilter

internal object UserDAOResourceMeClosure : () -> User {
    override fun invoke(): User {
        return OAuthResourceFilter.getSecurityContext()?.authorityHolder as? User ?: throw NotFoundException()
    }
}
