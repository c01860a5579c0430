/*
 * Contract for exchanging basic credentials for token data: a raw access token, an optional
 * refresh token and an expiry in epoch milliseconds.
 */
package com.intellij.hub.auth.oauth2.consumer

import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.oauth2.token.AccessToken

interface TokenLoader {

  @Throws(OAuth2TokenLoadException::class)
  fun loadAccessToken(auth: BasicAuthToken): TokenData

  class TokenData(val rawAccessToken: String, val refreshToken: String?, private val expirationTime: Long) {
    /**
     * Decoded only on first access.
     */
    val accessToken: AccessToken by lazy { AccessToken.decode(rawAccessToken) }

    /**
     * Reports expired once less than a minute remains: an expiry 30000 ms from now already counts
     * as expired.
     */
    val isExpired: Boolean
      get() = expirationTime < (System.currentTimeMillis() + EXPIRATION_GAP)

    companion object {
      private const val EXPIRATION_GAP = 1000 * 60 //token is treated as expired one minute before real expiration
    }
  }
}
