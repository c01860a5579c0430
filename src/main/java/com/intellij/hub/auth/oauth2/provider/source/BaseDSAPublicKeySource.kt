/*
 * Caches the key behind a volatile field. Reads take no lock once a key is loaded, and only the
 * first load is synchronized.
 */
package com.intellij.hub.auth.oauth2.provider.source

import java.security.interfaces.DSAPublicKey

/**
 * Loads the key on first use and keeps it until forceUpdate loads it again.
 */
abstract class BaseDSAPublicKeySource : DSAPublicKeySource {
    @Volatile
    private var loaded: KeyAndVersion? = null

    protected abstract fun loadKey(): KeyAndVersion

    /**
     * The second check inside the lock stops two threads that both saw null from loading twice.
     */
    private fun current(): KeyAndVersion = loaded ?: synchronized(this) {
        loaded ?: loadKey().also { loaded = it }
    }

    override val key: DSAPublicKey
        get() = current().key

    override val version: Int
        get() = current().version

    override fun forceUpdate(): Boolean {
        val next = try {
            loadKey()
        } catch (e: KeyLoadException) {
            // A failed reload keeps the key loaded before. Only KeyLoadException is caught, so
            // other exceptions reach the caller.
            return false
        }
        loaded = next
        return true
    }
}
