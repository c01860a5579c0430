/*
 * Exposes the stored DSA public key and its version, reading XdKey.dsaKey inside a separate legacy
 * transaction on every property access.
 */
package jetbrains.jetpass.oauth2.rest.security

import com.intellij.hub.auth.oauth2.provider.source.DSAPublicKeySource
import java.security.interfaces.DSAPublicKey
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdKey

object DefaultDSAPublicKeySource : DSAPublicKeySource {
    override val key: DSAPublicKey
        get() = legacyTransactional {
            // The cast throws ClassCastException if the stored public key is not a DSA key.
            XdKey.dsaKey.publicKey as DSAPublicKey
        }

    override val version: Int
        get() = legacyTransactional {
            XdKey.dsaKey.version
        }

    override fun forceUpdate(): Boolean = true
}
