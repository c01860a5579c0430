/*
 * Invites each email and returns the invited user as JSON, shaped by the request's field query and
 * in input order, adding each user to the group when groupID is non-empty. The field query is
 * built once and reused for every email.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

internal class UserDAOResourceInviteClosure(private val request: HttpServletRequest, private val emails: List<String>, private val resource: UserDAOResource, private val baseUrl: String?, private val redirectUrl: String?, private val groupID: String?) : () -> List<UserJSON?> {
    override fun invoke(): List<UserJSON?> {
        val fieldQuery = RequestFieldQuery(request)
        return emails.map { email ->
            val invitedUser = resource.dao.invite(email, baseUrl, redirectUrl)
            // A null invite result becomes a null entry, so the list keeps one slot per email and
            // skips the group step.
            if (invitedUser == null) null else {
                if (!groupID.isNullOrEmpty()) {
                    resource.api.userGroupDAO.addUser(groupID, invitedUser.id)
                }
                // The JSON conversion runs inside legacyTransactional.
                legacyTransactional { invitedUser.asJSON(fieldQuery) as UserJSON }
            }
        }
    }
}
