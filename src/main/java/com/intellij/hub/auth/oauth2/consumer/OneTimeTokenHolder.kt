/*
 * Holds a fixed token and builds a fresh Authorization header from it on every read; it cannot
 * load tokens from basic credentials.
 */
package com.intellij.hub.auth.oauth2.consumer

import com.intellij.hub.auth.AuthToken
import com.intellij.hub.auth.basic.BasicAuthToken
import com.intellij.hub.auth.request.Header

class OneTimeTokenHolder(override val token: AuthToken) : TokenHolder<AuthToken> {

  override val header: Header
    get() = Header.authorization(token)

  override fun getToken(byBasic: BasicAuthToken): TokenLoader.TokenData {
    throw UnsupportedOperationException()
  }
}
