/*
 * Confirms the given TOTP code for the user that the subresource resolves, through the resource's
 * DAO, then answers HTTP 200 with no body.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.core.Response

internal class UserDAOResourceUserDAOEntitySubresourceConfirm2FAClosure(
    private val resource: UserDAOResource,
    private val subresource: UserDAOResource.UserDAOEntitySubresource,
    private val code: Int
) : () -> Response {

    override fun invoke(): Response {
        resource.dao.confirmTotp(
            subresource.resolveEntity(),
            code
        )
        return Response.ok().build()
    }
}
