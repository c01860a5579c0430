/*
 * Builds absolute web-page and REST URLs from one normalized base URL. Each method appends fixed
 * path segments plus one template segment, then fills the template through UriBuilder.build, which
 * encodes the value.
 */
package jetbrains.jetpass.client.hub

import javax.ws.rs.core.UriBuilder

class HubURLBuilder constructor(baseUrl: String) {
    /**
     * Adding a trailing slash makes the "/api/" check in getAvatarURL work when the base is given
     * as ".../api".
     */
    private val baseUrl: String = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    fun getUserProfileURL(userId: String): String {
        val builder = UriBuilder.fromUri(baseUrl).path("users").path("{userId}")
        return builder.build(userId).toString()
    }

    fun getMyUserProfileURL(): String {
        val builder = UriBuilder.fromUri(baseUrl).path("users").path("{userId}")
        return builder.build("me").toString()
    }

    fun getGroupURL(groupId: String): String {
        val builder = UriBuilder.fromUri(baseUrl).path("groups").path("{groupId}")
        return builder.build(groupId).toString()
    }

    fun getServiceURL(serviceId: String, wikiMessage: String?): String {
        var builder = UriBuilder.fromUri(baseUrl).path("services").path("{serviceId}")
        if (wikiMessage != null) builder = builder.queryParam("wikiMessage", wikiMessage)
        return builder.build(serviceId).toString()
    }

    fun getProjectURL(projectId: String): String {
        val builder = UriBuilder.fromUri(baseUrl).path("projects").path("{projectId}")
        return builder.build(projectId).toString()
    }

    fun getRoleURL(roleId: String): String {
        val builder = UriBuilder.fromUri(baseUrl).path("roles").path("{roleId}")
        return builder.build(roleId).toString()
    }

    @JvmOverloads
    fun getAvatarURL(userId: String, size: Int = -1): String {
        var builder = UriBuilder.fromUri(baseUrl)
        // Skips adding "api" when the base already ends in it, so the segment is not doubled.
        if (!baseUrl.endsWith("/api/")) {
            builder = builder.path("api")
        }
        builder = builder.path("rest").path("avatar").path("{userId}")
        // A zero or negative size, including the default -1, omits the "s" parameter.
        if (size > 0) {
            builder = builder.queryParam("s", size)
        }
        return builder.build(userId).toString()
    }
}
