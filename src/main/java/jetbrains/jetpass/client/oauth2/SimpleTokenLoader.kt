/*
 * Obtains an access token by posting form parameters to a token endpoint, authenticating the
 * client either by a Basic Authorization header or by client_id and client_secret form fields.
 * Transport, reading and error responses all become OAuth2TokenLoadException, and a successful
 * JSON body becomes TokenData with an absolute expiry time.
 */
package jetbrains.jetpass.client.oauth2

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import com.intellij.hub.auth.oauth2.consumer.TokenLoader
import com.intellij.hub.auth.request.Header
import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.core.Response
import jetbrains.jetpass.client.oauth2.token.OAuth2TokenFlow
import jetbrains.jetpass.rest.dto.AccessTokenJSON
import jetbrains.jetpass.rest.dto.ErrorJSON

class SimpleTokenLoader(
        private val tokenResource: WebTarget,
        private val params: MultivaluedMap<String, String>,
        private val clientAuth: OAuth2TokenFlow.ClientAuth
) : TokenLoader {
    /**
     * Unknown JSON fields are ignored, so extra fields in server replies don't fail parsing.
     */
    private val objectMapper = ObjectMapper().apply {
        disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
    }

    @Throws(OAuth2TokenLoadException::class)
    override fun loadAccessToken(auth: BasicAuthToken): TokenLoader.TokenData {
        val request = tokenResource.request(MediaType.APPLICATION_JSON_TYPE)

        when (clientAuth) {
            OAuth2TokenFlow.ClientAuth.HEADER -> {
                val basicAuthHeader = Header.authorization(auth)
                request.header(basicAuthHeader.name, basicAuthHeader.value)
            }
            OAuth2TokenFlow.ClientAuth.FORM -> {
                // These are written into the params map held by this loader, so they stay in it
                // for later calls.
                params.putSingle("client_id", auth.username)
                params.putSingle("client_secret", auth.password)
            }
            else -> {}
        }
        // Logged after the credentials are set; logRequest masks client_secret.
        OAuth2Flow.logRequest(tokenResource.uri, params)
        // Taken before sending, so the expiry is measured from the request, not the reply.
        val now = System.currentTimeMillis()

        // >> Send request
        val response =
                try {
                    request.post(Entity.form(params))
                } catch (ex: WebApplicationException) {
                    // Both transport failures report status 400 with code connection_error, as no
                    // response was received.
                    throw OAuth2TokenLoadException("connection_error", Response.Status.BAD_REQUEST.statusCode, ex.message, ex = ex)
                } catch (ex: ProcessingException) {
                    throw OAuth2TokenLoadException("connection_error", Response.Status.BAD_REQUEST.statusCode, ex.message, ex = ex)
                }

        // >> Receive response
        val body: String =
                try {
                    response.readEntity(String::class.java)
                } catch (ex: Exception) {
                    throw OAuth2TokenLoadException("parsing_error", response.status, ex.message, ex = ex)
                }


        // >> Parse response
        if (Response.Status.OK.statusCode != response.status) {
            val error: ErrorJSON =
                    try {
                        objectMapper.readValue(body, ErrorJSON::class.java)
                    } catch (e: Exception) {
                        throw OAuth2TokenLoadException("unknown_error", response.status, e.message, ex = e)
                    }

            throw OAuth2TokenLoadException(
                    error.error ?: response.statusInfo.reasonPhrase,
                    response.status,
                    error.error_description,
                    error.error_uri
            )
        }

        // >> Extract tokens
        val accessToken: AccessTokenJSON = objectMapper.readValue(body, AccessTokenJSON::class.java)
        return TokenLoader.TokenData(
                accessToken.access_token ?: error("Hub returned empty response instead of auth token"),
                accessToken.refresh_token,
                now + (accessToken.expires_in ?: 3600) * 1000L
        )
    }

}
