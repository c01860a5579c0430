/*
 * Builds avatar URLs, in relative and absolute forms, and exposes the hub base URL. Both constant
 * keys live in the companion object.
 */
package jetbrains.youtrack.api.ring

import jetbrains.youtrack.core.persistent.user.XdUser

interface RingUrls {
    val hubUrl: String
    fun getHubUserAvatarUrl(user: XdUser): String
    fun getAbsoluteHubUserAvatarUrl(user: XdUser): String
    /**
     * Default avatars are keyed by login string rather than by an XdUser.
     */
    fun getAbsoluteDefaultAvatarUrl(login: String): String

    fun getDefaultAvatarUrl(login: String): String
    companion object {
        const val HUB_URL_PARAMETER = "jetbrains.youtrack.ring.url"
        const val HUB_INTERNAL_URL_PARAMETER = "jetbrains.youtrack.ring.internalUrl"
    }
}
