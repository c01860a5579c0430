/*
 * Deletes the WebAuthn data of the user that the subresource resolves, through the resource's DAO,
 * then answers HTTP 200 with no body. It runs as a function of a TransientStoreSession.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.core.Response

import jetbrains.exodus.database.TransientStoreSession

internal class UserDAOResourceUserDAOEntitySubresourceDeregisterWebauthnClosure(
    private val resource: UserDAOResource,
    private val subresource: UserDAOResource.UserDAOEntitySubresource
) : (TransientStoreSession) -> Response {

    override fun invoke(it: TransientStoreSession): Response {
        resource.dao.deleteWebauthn(
            subresource.resolveEntity()
        )
        return Response.ok().build()
    }
}
