/*
 * Avatar given by a stored URL. For an http or https URL with a requested size, it adds a size
 * query parameter scaled by the device pixel ratio. Otherwise it returns the URL unchanged, or
 * null when none is set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import javax.ws.rs.core.UriBuilder

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.util.isDefined

class XdURLAvatar(entity: Entity) : XdAvatar(entity) {
    override fun getAvatarURL(size: Int?, devicePixelRatio: Double?): String? {
        val avatarUrl = if (isDefined(::url)) url else null
        return if (size != null && avatarUrl != null &&
                (avatarUrl.startsWith("http://", true) ||
                        avatarUrl.startsWith("https://", true))) {
            // Without a ratio, 2.0 is assumed, so size 32 gives size=64. The product is truncated,
            // so 25 at 1.5 gives 37.
            val scaleFactor: Double = devicePixelRatio ?: 2.0
            val scaledSize = (size * scaleFactor).toInt()

            UriBuilder.fromUri(avatarUrl)
                    .queryParam("size", "{size}")
                    .build(scaledSize)
                    .toASCIIString()
        } else
            avatarUrl
    }

    var url by xdRequiredStringProp()

    companion object : XdNaturalEntityType<XdURLAvatar>("JPURLAvatar", SpringStoreContainer) {
        fun new(user: XdUser?, url: String): XdURLAvatar = new {
            user?.let { this.user = it }
            this.url = url
        }
    }
}
