/*
 * Stores a user's Gravatar-backed avatar and builds Gravatar image URLs from the MD5 hash of the
 * profile email after lowercasing it. getOrDeleteIfEmpty asks Gravatar once whether a profile
 * image exists. If Gravatar answers 404, it deletes this entity and returns null. Otherwise it
 * sets existenceChecked, so later calls skip the network. Entities made through new start with the
 * check already marked done.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import mu.KotlinLogging
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import javax.ws.rs.core.UriBuilder

import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdBooleanProp

/**
 * Persistent entity of user's avatar from grAvatar.com
 * Existence of the grAvatar profile is checked by getOrDeleteIfEmpty.
 */
class XdGravatar(entity: Entity) : XdAvatar(entity) {
    /**
     * Once existenceChecked is set, this returns at once without network access; because network
     * failures count as "exists", only a definite 404 leads to deletion.
     */
    fun getOrDeleteIfEmpty(): XdGravatar? {
        return when {
            existenceChecked -> this
            checkExists() -> {
                existenceChecked = true
                logger.info("Checked that ${user.login} has actually defined GRAvatar. Keep the avatar")
                this
            }
            else -> {
                logger.info("Checked that ${user.login} actually has no GRAvatar profile. Use default avatar")
                delete()
                null
            }
        }
    }

    override fun getAvatarURL(size: Int?, devicePixelRatio: Double?): String? {
        val email = email ?: return null
        // The size is multiplied by devicePixelRatio, which defaults to 2.0, and truncated: size
        // 40 with no ratio gives 80; a null size leaves out the s parameter.
        val scaledSize = size?.let { it * (devicePixelRatio ?: 2.0) }?.toInt()
        return getAvatarUrl(email, scaledSize)
    }

    /**
     * Null when the user link is undefined or the profile has no email.
     */
    val email: String? get() = if (isDefined(XdGravatar::user)) user.profile.email?.email else null

    private fun checkExists(): Boolean {
        val email = email ?: return false
        try {
            // Requests a 1-pixel image with default "404", so Gravatar answers 404 when the
            // address has no image.
            val url = URL(getAvatarUrl(email, "404", 1))
            val connection = url.openConnection()
            connection.connectTimeout = 500
            connection.readTimeout = 500
            // A non-HTTP connection, or any exception such as a timeout, is treated as the profile
            // existing, so the avatar is kept.
            return if (connection is HttpURLConnection) {
                connection.connect()
                val responseCode = connection.responseCode
                connection.disconnect()
                responseCode != 404
            } else {
                true
            }
        } catch (e: Exception) {
            return true
        }
    }

    companion object : XdNaturalEntityType<XdGravatar>("JPGravatar", SpringStoreContainer) {
        private val GRAVATAR_IMAGE_URL = "https://www.gravatar.com/avatar/"

        fun new(profile: XdProfile): XdGravatar = new {
            if (profile.isDefined(XdProfile::user)) {
                user = profile.user
            }
            existenceChecked = true
        }

        fun getAvatarUrl(email: String, size: Int?): String = getAvatarUrl(email, "retro", size)

        /**
         * Values are bound to the {default} and {size} templates in that order, so UriBuilder
         * encodes them; params must match the templates added.
         */
        fun getAvatarUrl(email: String, defaultURL: String, size: Int?): String {
            val params = ArrayList<Any>(2)
            val builder = UriBuilder.fromUri(GRAVATAR_IMAGE_URL)
                .path("${hash(email)}.jpg")
            params.add(defaultURL)
            builder.queryParam("d", "{default}")
            if (size != null) {
                params.add(size)
                builder.queryParam("s", "{size}")
            }
            return builder.build(*params.toTypedArray()).toASCIIString()
        }

        /**
         * The address is lowercased with the root locale before hashing.
         */
        private fun hash(email: String) = MessageDigestUtil.MD5(email.lowercase(Locale.ROOT))
    }

    /**
     * The setter is private, so only getOrDeleteIfEmpty and new set it.
     */
    var existenceChecked by xdBooleanProp()
        private set
}

private val logger = KotlinLogging.logger {}
