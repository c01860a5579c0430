/*
 * Starts WebAuthn registration for the resolved user entity and returns the DAO's setup result as
 * JSON in a 200 response.
 */
package jetbrains.jetpass.rest.api

import com.yubico.internal.util.JacksonCodecs as WebAuthnCodecs

import javax.ws.rs.core.Response

import jetbrains.exodus.database.TransientStoreSession

internal class UserDAOResourceUserDAOEntitySubresourceRegisterWebauthnClosure(private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource) : (TransientStoreSession) -> Response {
    override fun invoke(session: TransientStoreSession): Response {
        val result = resource.dao.setupWebauthn(entity.resolveEntity())
        // The WebAuthn library's own Jackson mapper writes the result to a string, and that string
        // becomes the response entity.
        return Response.ok(WebAuthnCodecs.json().writeValueAsString(result)).build()
    }
}
