/*
 * Parses the text form of a versioned DSA public key and reports every failure as a
 * KeyLoadException.
 */
package com.intellij.hub.auth.oauth2.provider.source

import java.security.KeyFactory
import java.security.interfaces.DSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * A public key together with its version, read from the text form `version.base64(X.509 key)`.
 */
class KeyAndVersion(val key: DSAPublicKey, val version: Int) {
    companion object {
        private const val DELIMITER = "."

        fun parse(text: String): KeyAndVersion {
            // With limit 2 the text is split at the first dot only; "3.<base64>" gives version 3
            // and the encoded key.
            val parts = text.trim().split(DELIMITER, limit = 2)
            // Text without any dot is reported as malformed and quotes the input.
            if (parts.size != 2) throw KeyLoadException.malformed(text)
            try {
                val version = parts[0].toInt()
                val spec = X509EncodedKeySpec(Base64.getDecoder().decode(parts[1]))
                val key = KeyFactory.getInstance("DSA").generatePublic(spec) as DSAPublicKey
                return KeyAndVersion(key, version)
            } catch (e: Exception) {
                throw KeyLoadException.cantLoad(e)
            }
        }
    }
}
