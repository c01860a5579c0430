@file:JvmName("TokenVerification")

package com.intellij.hub.auth

import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource
import com.intellij.hub.auth.oauth2.token.AccessToken
import java.nio.charset.Charset
import java.security.Signature
import java.util.Date

/**
 * Checks if given AccessToken is expired now.
 *
 * @throws {@link InvalidTokenException} if token is not valid now
 */
fun AccessToken.verifyExpiration() {
    val checkedAt = Date()
    val grantedTill = expirationDate
    // A token whose expiry equals the check time still passes, since before is strict.
    if (grantedTill.before(checkedAt)) {
        throw InvalidTokenException.expired(checkedAt, grantedTill)
    }
}

/**
 * Checks if given AccessToken is signed with right cert
 *
 * @throws {@link InvalidTokenException} if token signature is invalid
 */
fun AccessToken.verifySignature(publicKeySource: DSAPublicKeySource) {
    // A token signed with a key newer than the cached one forces a refresh before verifying, so a
    // rotated key does not reject fresh tokens.
    if (keyVersion > publicKeySource.version) publicKeySource.forceUpdate()

    // Every failure inside is rethrown as malformed, including the invalid-signature exception
    // thrown at line 172, so callers never see invalidTokenSignature itself.
    try {
        val sig = Signature.getInstance("SHA1withDSA").apply {
            initVerify(publicKeySource.key)
            // Uses the platform default charset, so the bytes verified depend on the JVM settings
            // for any non-ASCII data.
            update(this@verifySignature.data.encode().toByteArray(Charset.defaultCharset()))
        }
        if (!sig.verify(signature)) {
            throw InvalidTokenException.invalidTokenSignature()
        }
    } catch (e: Exception) {
        throw InvalidTokenException.malformedTokenSignature(e)
    }
}

/**
 * Checks if given AccessToken has required scope
 *
 * @throws {@link InvalidTokenException} if token does not have the required scope
 */
fun AccessToken.verifyScope(requiredScope: String) {
    verifyScope(getScope(), requiredScope)
}

fun verifyScope(allowedScopes: Array<String>, requiredScope: String) {
    // Exact, case-sensitive match against one scope; an empty allowed list always throws.
    if (allowedScopes.none { it == requiredScope }) {
        throw InvalidTokenException.invalidTokenScope(requiredScope, allowedScopes)
    }
}
