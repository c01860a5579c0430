/*
 * Serves a DevTools-style JSON target list at /scriptsdebugger/json so a Chrome DevTools client
 * can attach to the GraalVM script debugger. A request first passes assertAccess. It then
 * generates a fresh token and stores it in the shared userTokenMap under the logged-in user. The
 * same token is embedded in both the DevTools frontend URL and the WebSocket URL.
 */
package jetbrains.youtrack.scripts.gaprest

import com.oracle.truffle.tools.utils.json.JSONArray
import com.oracle.truffle.tools.utils.json.JSONObject

import java.util.UUID

import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.features.FeatureFlag
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission

import mu.KLogging

import org.springframework.stereotype.Component

@Path("/scriptsdebugger")
@Produces("application/json")
@Component
class DebuggerResource : Resource<Entity> {
    /**
     * Shared map from user to current debugger token, fetched from the bean on each access. It is
     * keyed by user, so each new request replaces that user's earlier token.
     */
    @Suppress("UNCHECKED_CAST")
    private val userTokenMap: MutableMap<XdUser, String>
        get() = ServiceLocator.getBean("userTokenMap") as MutableMap<XdUser, String>

    companion object : KLogging() {
        // These prefixes are combined with the host part of the base URL and the token to form the
        // two URLs returned below.
        const val devToolsPrefix = "devtools://devtools/bundled/js_app.html?"
        const val wsPrefix = "ws://"
    }

    @GET
    @Path("/json")
    @Produces("application/json")
    fun getInspectorJson(): Response {
        // Runs before any token is made, so a disabled feature or an unauthorized user leaves
        // nothing stored in the map.
        assertAccess()
        val json = JSONArray()
        val info = JSONObject()
        val token = generateSecureToken()
        userTokenMap[xdLoggedInUser] = token
        XdIssue.securityLogger.debug("Token ****" + token.takeLast(12) + " was generated for the user " + xdLoggedInUser.xdId + " and removed from the map. UserTokenMap size is " + userTokenMap.size)
        info.put("description", "GraalVM")
        // "ws://" becomes the "ws=" query parameter of the DevTools URL
        val debuggerSelector = wsPrefix.replace("://", "=")
        info.put("devtoolsFrontendUrl", devToolsPrefix + debuggerSelector + xdNotificationsConfig.baseUrl?.split("://")?.last() + "/debug/" + token)
        info.put("id", token)
        info.put("title", "YouTrack")
        info.put("type", "node")
        info.put("webSocketDebuggerUrl", wsPrefix + xdNotificationsConfig.baseUrl?.split("://")?.last() + "/debug/" + token)
        json.put(info)
        // The no-cache headers keep browsers and proxies from storing this token-bearing response.
        return Response.ok(json.toString(), "application/json")
            .header("Cache-Control", "no-cache,no-store,must-revalidate")
            .header("Pragma", "no-cache")
            .build()
    }

    /**
     * Answers 404 when the feature flag is off, hiding the endpoint. Otherwise it answers 403
     * unless the user holds UPDATE_PROJECT or ADMIN_READ_APP; either one suffices.
     */
    fun assertAccess() {
        val flag = ServiceLocator.getBean("enableScriptsDebuggerFeatureFlag") as FeatureFlag
        if (!flag.isEnabled()) throw NotFoundException()
        if (!xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT) && !xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
            throw ForbiddenException()
    }

    /**
     * A random UUID with its hyphens removed is 32 hex characters; the log shows only the last 12.
     */
    private fun generateSecureToken(): String {
        val tokenRaw = UUID.randomUUID().toString()
        return tokenRaw.replace("-", "")
    }
}
