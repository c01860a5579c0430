/*
 * Contract for supplying a token and its header; reading the header may throw
 * OAuth2TokenLoadException.
 */
package com.intellij.hub.auth.oauth2.consumer

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.request.Header

interface TokenHolder<T : AuthToken> {

  val token: T

  @get:Throws(OAuth2TokenLoadException::class)
  val header: Header

  fun getToken(byBasic: BasicAuthToken): TokenLoader.TokenData
}
