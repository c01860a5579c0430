/*
 * Creates instances only through the factory functions, because the constructor is private; each
 * function fixes the wording of the message.
 */
package com.intellij.hub.auth.oauth2.provider.source

/**
 * The public key could not be fetched or read.
 */
class KeyLoadException private constructor(message: String, cause: Throwable? = null) : RuntimeException(message, cause) {
    companion object {
        fun unexpectedResponseCode(status: Int) = KeyLoadException("Unexpected response code $status while loading public key")

        /**
         * Keeps the cause and repeats its message in its own message.
         */
        fun cantLoad(cause: Throwable) = KeyLoadException("Can't load public key: ${cause.message}", cause)

        fun malformed(text: String) = KeyLoadException("Malformed public key: $text")
    }
}
