/*
 * Holds a base64 data URI as a MIME type plus an encoded payload. It is built from raw bytes or a
 * stream, which are encoded at construction, or from a URI string split by a regex; parse wraps
 * the string constructor and returns null for null or badly formatted input.
 */
package com.intellij.hub.core.data.uri

import java.io.InputStream
import javax.xml.bind.DatatypeConverter

class DataURI {
    companion object {
        /**
         * Lazy group 1 stops at the first ";base64,", so "data:text/plain;base64,QUJD" gives
         * mimeType "text/plain" and base64Content "QUJD"; DOT_MATCHES_ALL lets the payload span
         * line breaks.
         */
        val DATA_URI_PATTERN = Regex("data:(.+?);base64,(.+)", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

        fun parse(dataUri: String?): DataURI? {
            return if (dataUri != null) {
                try {
                    DataURI(dataUri)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                null
            }
        }
    }

    val mimeType: String get

    val base64Content: String get

    val dataURI: String get() = "data:$mimeType;base64,$base64Content"

    /**
     * Decoded again on each access; the string constructor does not check that the payload is
     * valid base64.
     */
    val content: ByteArray get() = DatatypeConverter.parseBase64Binary(base64Content)

    constructor(mimeType: String, content: ByteArray) {
        this.mimeType = mimeType
        this.base64Content = DatatypeConverter.printBase64Binary(content)
    }

    constructor(mimeType: String, content: InputStream) : this(mimeType, content.readBytes())

    constructor(dataURI: String) {
        val matchResult = DATA_URI_PATTERN.matchEntire(dataURI) ?: throw IllegalArgumentException("Bad Data URI format: $dataURI")

        mimeType = matchResult.groupValues[1]
        base64Content = matchResult.groupValues[2]
    }
}
