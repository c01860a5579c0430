package com.intellij.hub.auth.oauth2.provider.source

import java.security.interfaces.DSAPublicKey

/**
 * The public key that access token signatures are checked with, and its version.
 */
interface DSAPublicKeySource {
    val key: DSAPublicKey

    val version: Int

    /**
     * Reloads the key; returns whether it could be loaded.
     */
    fun forceUpdate(): Boolean
}
