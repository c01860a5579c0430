package com.intellij.hub.auth.oauth2.error

import com.intellij.hub.core.Error
import com.intellij.hub.core.ErrorImpl
import java.net.URI

/**
 * An OAuth error code: the ASCII code sent as `error`, the HTTP status it answers with, and the
 * default description.
 */
interface OAuthErrorCode {
    val asciiCode: String
    val statusCode: Int
    val description: String

    fun createError(description: String? = null, developerMessage: String? = null, uri: URI? = null): Error =
        ErrorImpl(asciiCode, statusCode, description ?: this.description, developerMessage, uri)
}
