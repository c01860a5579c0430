/*
 * Asks Hub's OAuth client for a permanent token's info, turning a 401 rejection into
 * InvalidPermanentTokenException with the server's description. The class is open so
 * PermanentTokenNoCache can reuse this lookup unchanged.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.auth.InvalidPermanentTokenException
import com.intellij.hub.auth.oauth2.error.VerifyTokenErrorCode
import com.intellij.hub.auth.oauth2.token.PermanentToken
import javax.ws.rs.NotAuthorizedException
import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.rest.dto.ErrorJSON
import mu.KLogging

open class OAuthTokenInfoProvider(val client: BaseAccountsClient) : TokenInfoProvider{

    override fun getTokenInfo(token: PermanentToken): TokenInfo {
        logger.trace { "Requesting token info for $token" }
        try {
            return client.hubClient.oAuthClient.getTokenInfo(token)
        } catch (ex: NotAuthorizedException) {
            // Only NotAuthorizedException is translated; other web errors propagate as they are.
            // Reading the error body can itself throw, and that exception then replaces this one.
            val error = ex.response.readEntity(ErrorJSON::class.java)
            throw InvalidPermanentTokenException(VerifyTokenErrorCode.PERMANENT_TOKEN_INVALID, error.error_description.orEmpty())
        }
    }

    companion object : KLogging()
}
