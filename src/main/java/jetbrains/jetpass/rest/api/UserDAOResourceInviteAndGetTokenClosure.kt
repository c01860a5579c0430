/*
 * Invites each email by creating a user with a password-restore token and returns one
 * InviteTokenJSON per email, in input order, adding each new user to the group when one is given.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.rest.dto.InviteTokenJSON

internal class UserDAOResourceInviteAndGetTokenClosure(private val emails: List<String>, private val resource: UserDAOResource, private val baseUrl: String?, private val redirectUrl: String?, private val groupID: String?) : () -> List<InviteTokenJSON> {
    override fun invoke(): List<InviteTokenJSON> {
        return emails.map { email ->
            val token = resource.dao.createUserAndPasswordRestoreToken(email, baseUrl, redirectUrl)
            // A null or empty groupID skips group membership, but the token is still returned.
            if (!groupID.isNullOrEmpty()) {
                resource.api.userGroupDAO.addUser(groupID, token.user.id)
            }
            InviteTokenJSON(token)
        }
    }
}
