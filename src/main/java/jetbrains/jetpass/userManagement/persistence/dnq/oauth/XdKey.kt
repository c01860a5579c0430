package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdIntProp

/**
 * The key pair that the service signs its access tokens with (DSA of 1024 bits, as the token verification checks
 * SHA1withDSA), and its version, which each token names. Made the first time it is read.
 */
class XdKey(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdKey>("JPKey", SpringStoreContainer) {
        /** The signing key; read in a transaction. */
        val dsaKey: XdKey
            get() = all().firstOrNull() ?: new {
                val pair = KeyPairGenerator.getInstance("DSA").apply { initialize(1024) }.generateKeyPair()
                version = 1
                encodedPublicKey = Base64.getEncoder().encodeToString(pair.public.encoded)
                encodedPrivateKey = Base64.getEncoder().encodeToString(pair.private.encoded)
            }
    }

    var version by xdIntProp()
    var encodedPublicKey by xdBlobStringProp()
    var encodedPrivateKey by xdBlobStringProp()

    val publicKey: PublicKey
        get() = KeyFactory.getInstance("DSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(encodedPublicKey)))

    val privateKey: PrivateKey
        get() = KeyFactory.getInstance("DSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(encodedPrivateKey)))
}
