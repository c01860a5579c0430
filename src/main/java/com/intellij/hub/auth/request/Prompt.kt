/*
 * String values of the OpenID Connect prompt parameter.
 */
package com.intellij.hub.auth.request

object Prompt {
    const val NONE = "none"
    const val LOGIN = "login"
    const val CONSENT = "consent"
    const val SELECT_ACCOUNT = "select_account"
}
