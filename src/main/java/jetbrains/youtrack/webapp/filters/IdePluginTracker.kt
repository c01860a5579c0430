/*
 * JAX-RS response filter that counts distinct users whose requests carry the exact IDE plugin
 * User-Agent. Each login increments the instance statistic once, and logins already counted are
 * remembered in memory.
 */
package jetbrains.youtrack.webapp.filters

import java.util.concurrent.CopyOnWriteArraySet
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerResponseContext
import javax.ws.rs.container.ContainerResponseFilter
import javax.ws.rs.container.PreMatching
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.springframework.stereotype.Component

@Component
@PreMatching
class IdePluginTracker : ContainerResponseFilter {
    private val feature = StatisticsFeatureDescription("ide", "intellij-plugins-active")
    /**
     * In-memory set of logins already counted; concurrent requests share it, and it starts empty
     * again after a restart.
     */
    private val users = CopyOnWriteArraySet<String>()

    override fun filter(requestContext: ContainerRequestContext, response: ContainerResponseContext) {
        // Exact string match, so any other User-Agent value, even with extra text, is ignored.
        if ("YouTrack IDE Plugin" == requestContext.getHeaderString("User-Agent")) {
            val user = xdLoggedInUserOrNull
            if (user != null && !users.contains(user.login)) {
                statisticsService.incForInstance(feature)
                users.add(user.login)
            }
        }
    }
}
