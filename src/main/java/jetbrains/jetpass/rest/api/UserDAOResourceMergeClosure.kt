/*
 * Calls the DAO's merge with the users from the request body and the optional login, name, email,
 * jabber, ban and two-factor values, and returns the resulting User.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.rest.dto.UserJSON

internal class UserDAOResourceMergeClosure(private val requestBody: Array<UserJSON>, private val resource: UserDAOResource, private val login: String?, private val name: String?, private val email: String?, private val jabber: String?, private val banned: Boolean?, private val banBadge: String?, private val twoFactorAuthentication: String?) : () -> User {
    override fun invoke(): User {
        // The body array is passed as an Iterable view.
        return resource.dao.merge(requestBody.asIterable(), login, name, email, jabber, banned, banBadge, twoFactorAuthentication)
    }
}
