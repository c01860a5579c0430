/*
 * String constants naming OAuth grant types: client credentials, password, authorization code,
 * refresh token and implicit.
 */
package com.intellij.hub.auth.request

object GrantType {

    const val CLIENT_CREDENTIALS = "client_credentials"
    const val PASSWORD = "password"
    const val AUTHORIZATION_CODE = "authorization_code"
    const val REFRESH_TOKEN = "refresh_token"
    const val IMPLICIT = "implicit"
}
