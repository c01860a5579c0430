/*
 * Builds Hub avatar URLs for YouTrack users and for bare logins. Every URL starts from `hubUrl`,
 * which is read once from the ring settings and then reused. With an embedded Hub that base is cut
 * down to a path, so the absolute variants add back the protocol, host and port of the
 * notifications base URL. With a non-embedded Hub, the configured URL is used as it is.
 */
package jetbrains.youtrack.ring.impl

import java.net.URL
import java.net.URLEncoder

import jetbrains.youtrack.api.ring.RingUrls
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.ringSettings

import org.springframework.stereotype.Service

@Service("ringUrls")
@LocalScoped
class RingUrlsImpl : RingUrls {
    /**
     * PUBLICATION mode lets racing threads each compute the value, and the first result is kept.
     * Once set, later changes to the settings are not seen. If the initializer throws, nothing is
     * stored and the next access tries again.
     */
    override val hubUrl : String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        val url = ringSettings.url ?: throw IllegalStateException("No Hub URL configured yet")
        getRelativeHubUrl(url).trimEnd('/') //normalize Hub URL, remove trailing slash
    }

    override fun getHubUserAvatarUrl(user: XdUser): String {
        // Users with no Hub UUID get the generic 48-pixel default avatar.
        val hubUuid = user.hubUuid ?: return "$hubUrl/api/rest/avatar/default?s=48"
        val remoteUser = ringApi.userDAO[hubUuid]
        val defaultAvatarUrl = remoteUser?.profile?.avatar?.url
        val result = "$hubUrl/api/rest/avatar/$hubUuid?s=48"
        // Everything after the last "etag" is copied onto the result. For example,
        // ".../avatar/u?etag=abc" appends "&etag=abc".
        return if (defaultAvatarUrl != null && defaultAvatarUrl.contains("etag"))
            "$result&etag${defaultAvatarUrl.split("etag").last()}"
        else
            result
    }

    override fun getAbsoluteHubUserAvatarUrl(user: XdUser): String {
        return getAbsoluteUrl(getHubUserAvatarUrl(user))
    }

    private fun getAbsoluteUrl(hubUserAvatarUrl: String): String =
        if (ringConfig.hasEmbeddedHub) {
            val notificationConfig = XdNotificationsConfig.get()
            val baseUrl = notificationConfig.baseUrl!!
            val baseUrlAsUrl = URL(baseUrl)
            // java.net.URL reports -1 when no explicit port is given, so the port part is then
            // left out.
            val port = if (baseUrlAsUrl.port == -1) "" else ":${baseUrlAsUrl.port}"
            val protocol = baseUrlAsUrl.protocol
            val host = baseUrlAsUrl.host
            "$protocol://$host$port$hubUserAvatarUrl"
        } else {
            hubUserAvatarUrl
        }

    override fun getAbsoluteDefaultAvatarUrl(login: String): String =
        getAbsoluteUrl(getDefaultAvatarUrl(login))

    override fun getDefaultAvatarUrl(login: String): String {
        return "$hubUrl/api/rest/avatar/default?s=48&username=${URLEncoder.encode(login, "UTF-8")}"
    }

    private fun getRelativeHubUrl(absoluteUrl: String): String {
        if (ringConfig.hasEmbeddedHub && !absoluteUrl.startsWith("/")) {
            val url = URL(absoluteUrl)
            val search = url.query
            return if (!search.isNullOrEmpty()) url.path + "?" + search
            else
                url.path
        }
        return absoluteUrl
    }
}
