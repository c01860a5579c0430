/*
 * Plain implementation of Error; developer message, URI and field default to null when omitted.
 */
package com.intellij.hub.core

import java.net.URI

open class ErrorImpl(
    override val error: String,
    override val statusCode: Int,
    override val description: String,
    override val developerMessage: String? = null,
    override val uri: URI? = null,
    override val field: String? = null
) : Error
