/*
 * Base for client-side OAuth failures: each constructor passes the description to Exception and
 * also builds a structured Error from the code, that same description and a documentation URI.
 */
package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.error.OAuthErrorCode
import com.intellij.hub.core.Error
import com.intellij.hub.core.URIHelper
import java.net.URI

/**
 * Base class for HubOAuth exceptions, which can be caused by client side errors
 */
abstract class OAuthValidationException : Exception {
    /**
     * Set once in either constructor, it holds the description and a URI made from docPrefix and
     * code.asciiCode.
     */
    val error: Error

    protected constructor(code: OAuthErrorCode, description: String?, docPrefix: String) : super(description) {
        // URI.create throws IllegalArgumentException if the built string is not a valid URI.
        error = code.createError(description, null, URI.create(URIHelper.getHubDocsOAuthErrorURI(docPrefix, code.asciiCode)))
    }

    protected constructor(
        code: OAuthErrorCode,
        description: String?,
        docPrefix: String,
        cause: Throwable
    ) : super(description, cause) {
        error = code.createError(description, null, URI.create(URIHelper.getHubDocsOAuthErrorURI(docPrefix, code.asciiCode)))
    }
}
