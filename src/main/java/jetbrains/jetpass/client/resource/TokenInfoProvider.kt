/*
 * Contract for resolving a permanent token into token info, throwing
 * InvalidPermanentTokenException when resolution fails.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.auth.InvalidPermanentTokenException
import com.intellij.hub.auth.oauth2.token.PermanentToken
import jetbrains.jetpass.api.authority.auth.TokenInfo

interface TokenInfoProvider {
    @Throws(InvalidPermanentTokenException::class)
    fun getTokenInfo(token: PermanentToken): TokenInfo
}
