/*
 * Names the parameters of an OAuth authorization or token response as shared string constants.
 */
package com.intellij.hub.auth

object AuthResponseParameters {
  const val CODE = "code"
  const val ACCESS_TOKEN = "access_token"
  const val ID_TOKEN = "id_token"
  const val TOKEN_TYPE = "token_type"
  const val EXPIRES_IN = "expires_in"
  const val SCOPE = "scope"
}
