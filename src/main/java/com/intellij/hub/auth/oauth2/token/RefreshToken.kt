package com.intellij.hub.auth.oauth2.token

/**
 * An access token issued together with a refresh token; it keeps the id of that refresh token.
 */
class RefreshToken(
    data: AccessTokenData,
    keyVersion: Int,
    signature: ByteArray,
    private val refreshTokenID: String
) : AccessToken(data, keyVersion, signature) {
    fun getRefreshTokenID(): String = refreshTokenID
}
