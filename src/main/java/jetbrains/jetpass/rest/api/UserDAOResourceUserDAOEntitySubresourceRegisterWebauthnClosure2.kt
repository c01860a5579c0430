/*
 * Completes WebAuthn registration by parsing the raw request body as a public-key credential with
 * an attestation response, passing it to the DAO for the resolved user entity, and answering 200
 * with an empty body.
 */
package jetbrains.jetpass.rest.api

import com.fasterxml.jackson.core.type.TypeReference
import com.yubico.internal.util.JacksonCodecs as WebAuthnCodecs
import com.yubico.webauthn.data.AuthenticatorAttestationResponse
import com.yubico.webauthn.data.ClientRegistrationExtensionOutputs
import com.yubico.webauthn.data.PublicKeyCredential

import javax.ws.rs.core.Response

import jetbrains.exodus.database.TransientStoreSession

internal class UserDAOResourceUserDAOEntitySubresourceRegisterWebauthnClosure2(private val body: String, private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource) : (TransientStoreSession) -> Response {
    override fun invoke(session: TransientStoreSession): Response {
        // Subclass keeps the full generic type for Jackson
        val type = object : TypeReference<PublicKeyCredential<AuthenticatorAttestationResponse, ClientRegistrationExtensionOutputs>>() {}
        // The WebAuthn library's mapper reads the credential, so malformed JSON throws here before
        // the DAO is called.
        val json = WebAuthnCodecs.json().readValue(body, type)
        resource.dao.confirmWebauthn(entity.resolveEntity(), json)
        // Reached only when confirmWebauthn returns without throwing.
        return Response.ok().build()
    }
}
