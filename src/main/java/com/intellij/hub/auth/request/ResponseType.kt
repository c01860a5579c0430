/*
 * Response type strings: access token, ID token or authorization code.
 */
package com.intellij.hub.auth.request

object ResponseType {
    const val TOKEN = "token"
    const val ID_TOKEN = "id_token"
    const val CODE = "code"
}
