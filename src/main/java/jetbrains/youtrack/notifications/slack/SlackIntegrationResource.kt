/*
 * Admin endpoints that report the configured Slack application URL and start the authorization of
 * the integration. The bind call posts the base URL and service credentials to the Slack
 * application's authorize endpoint without following redirects. It returns the Location header of
 * the reply as a SlackUrl for the caller to open. Reading needs the read-app permission and
 * binding needs the update-app permission, and failures become localized BadRequestExceptions.
 */
package jetbrains.youtrack.notifications.slack

import java.util.concurrent.TimeUnit

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedHashMap
import javax.ws.rs.core.Response.Status.Family

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.getXdLoggedInUser
import jetbrains.charisma.persistent.getXdNotificationsConfig
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.ring.RingServiceDiscovery
import jetbrains.youtrack.api.slack.SlackApplicationService
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.security.Permission

import mu.KLogging

import org.glassfish.jersey.client.ClientProperties
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@Path("admin/slack")
@Produces(MediaType.APPLICATION_JSON)
class SlackIntegrationResource : Resource<SlackUrl> {
    @Autowired
    private lateinit var ringServiceDiscovery: RingServiceDiscovery

    @Autowired
    private lateinit var slackApplicationService: SlackApplicationService

    /**
     * Shared client, created on first use; redirects are not followed so the Location header of a redirect
     * reaches bind unchanged.
     */
    private val client by lazy {
        ClientBuilder.newBuilder().apply {
            property(ClientProperties.CONNECT_TIMEOUT, TimeUnit.MINUTES.toMillis(1).toInt())
            property(ClientProperties.READ_TIMEOUT, TimeUnit.MINUTES.toMillis(1).toInt())
            property(ClientProperties.FOLLOW_REDIRECTS, false)
        }.build()
    }

    /**
     * A new target is built on each access from the URL current at that moment.
     */
    private val httpClient: WebTarget
        get() {
            // The non-null assertion relies on bind having already rejected a null or blank URL.
            return client.target("${slackApplicationService.url!!.trimEnd('/')}/youtrack/authorize")
        }

    @GET
    fun getConfig(): SlackUrl {
        // Passing false requires only the read permission; the URL may be null when nothing is
        // configured.
        assertCanAccess(false)
        return SlackUrl(url = slackApplicationService.url)
    }

    @POST
    fun bind(): SlackUrl {
        // The default argument requires the update permission.
        assertCanAccess()
        val slackUrl = slackApplicationService.url
        if (slackUrl.isNullOrBlank()) {
            val msg = getLocalizer().localizedMsg("Slack.Application_url_is_empty")
            logger.error(msg)
            throw BadRequestException(msg)
        }

        val me = ringServiceDiscovery.firstByType("YouTrack Slack Integration")
        if (me == null) {
            val msg = getLocalizer().localizedMsg("Slack.Cant_find_slack_service_in_hub")
            logger.error(msg)
            throw BadRequestException(msg)
        }

        val formData = MultivaluedHashMap<String, String>().apply {
            add("baseUrl", getXdNotificationsConfig().baseUrl)
            add("service.id", me.id)
            add("service.secret", me.secret)
        }
        val response = httpClient.request().post(Entity.form(formData))
        try {
            // Any 2xx or 3xx status is accepted; a 1xx, 4xx or 5xx status fails.
            if (response.statusInfo.family != Family.REDIRECTION && response.statusInfo.family != Family.SUCCESSFUL) {
                val msg = getLocalizer().localizedMsg("Slack.Unsupported_status_code_for_further_binding", response.status, response.status)
                logger.error(msg)
                // Outside hosted installations, the message adds a hint that YouTrack must be
                // reachable from the internet.
                throw BadRequestException(if (ConfigurationUtil.isYoutrackHosted()) msg else msg + " " + getLocalizer().localizedMsg("Slack.Make_sure_youtrack_can_be_reached_from_the_internet"))
            }
            // Only the first Location value is used; a reply with no Location header fails even
            // when its status is accepted.
            val location = response.headers["Location"]?.first() as String?
            if (location == null) {
                val msg = getLocalizer().localizedMsg("Slack.Cant_determine_redirect_location_from_Slack", slackApplicationService.url)
                logger.error(msg)
                throw BadRequestException(msg)
            }
            return SlackUrl(location)
        } finally {
            // Runs on success and on every thrown exception, so the response is never left open.
            response.close()
        }
    }

    /**
     * Throws ForbiddenException when the logged-in user lacks the chosen permission.
     */
    private fun assertCanAccess(updateAppPermission: Boolean = true) {
        val requiredPermission = if (updateAppPermission) Permission.ADMIN_UPDATE_APP else Permission.ADMIN_READ_APP
        if (!getXdLoggedInUser().hasPermission(requiredPermission)) throw ForbiddenException()
    }

    companion object : KLogging()
}
