package jetbrains.youtrack.security

import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.findById
import org.springframework.stereotype.Service

/**
 * Signs links that stand for a user and an entity (a file to download, a subscription to leave), so
 * that they can be followed without logging in until they expire. A sign holds the ids of the user
 * and of the entity, the expiry time and an HMAC-SHA256 of these three keyed with the user's secret.
 */
@Service("entitySigningService")
class EntitySigningService {

    /**
     * A sign for the user and the entity, valid for the duration from now.
     */
    fun newSign(user: XdUser, entity: XdEntity, duration: SignatureDuration): String {
        val payload = listOf(user.xdId, entity.xdId, (System.currentTimeMillis() + duration.millis).toString()).joinToString(SEPARATOR)
        return payload + SEPARATOR + mac(user.secret, payload)
    }

    /**
     * The user and the entity (of the given type) that the sign stands for; fails with
     * [MalformedSignatureException] when the sign is not one of ours, does not match or has expired.
     */
    fun <T : XdEntity> parseSign(sign: String, entityType: XdEntityType<T>): EntitySign<T> {
        val parts = sign.split(SEPARATOR)
        if (parts.size != 4) {
            throw MalformedSignatureException("A sign has 4 parts, this one has ${parts.size}")
        }
        val (userId, entityId, expiresText, signature) = parts
        val expires = expiresText.toLongOrNull() ?: throw MalformedSignatureException("Bad expiry time: $expiresText")
        val user = try {
            find(XdUser, userId)
        } catch (e: ClassCastException) {
            throw MalformedSignatureException("$userId is not a user", e)
        }
        val expected = mac(user.secret, parts.subList(0, 3).joinToString(SEPARATOR))
        if (!MessageDigest.isEqual(expected.toByteArray(), signature.toByteArray())) {
            throw MalformedSignatureException("The sign does not match")
        }
        if (expires < System.currentTimeMillis()) {
            throw MalformedSignatureException("The sign has expired")
        }
        val entity = find(entityType, entityId)
        if (entity.entity.type != entityType.entityType) {
            throw MalformedSignatureException("$entityId is not a ${entityType.entityType}")
        }
        return EntitySign(user, entity, expires)
    }

    private fun <T : XdEntity> find(entityType: XdEntityType<T>, id: String): T {
        return try {
            entityType.findById(id)
        } catch (e: RuntimeException) {
            throw MalformedSignatureException("No ${entityType.entityType} with id $id", e)
        }
    }

    private fun mac(secret: String, payload: String): String {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), ALGORITHM))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.toByteArray(Charsets.UTF_8)))
    }

    companion object {
        private const val ALGORITHM = "HmacSHA256"

        // Entity ids ("12-3") and URL-safe Base64 hold no dot
        private const val SEPARATOR = "."
    }
}

/**
 * What a sign stands for: the user who signed, the entity, and when the sign expires (milliseconds).
 */
class EntitySign<T : XdEntity>(val user: XdUser, val entity: T, val expires: Long)

val entitySigningService: EntitySigningService
    get() = ServiceLocator.getBean("entitySigningService") as EntitySigningService

/**
 * The string encoded for a URL's query (UTF-8).
 */
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
