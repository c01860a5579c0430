/*
 * Binds the logged-in user to the Slack integration by posting the YouTrack base URL, the
 * integration service credentials and the user's Ring id to the Slack application's bind endpoint.
 * The Slack URL and the service registration are checked before the request is sent, and each
 * failure is logged and raised as a BadRequestException with a localized message. On success, the
 * response body goes back to the caller as a raw string.
 */
package jetbrains.youtrack.notifications.slack

import java.util.concurrent.TimeUnit

import javax.ws.rs.BadRequestException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.MultivaluedHashMap

import jetbrains.charisma.persistent.getXdLoggedInUser
import jetbrains.charisma.persistent.getXdNotificationsConfig
import jetbrains.charisma.ring.getRingDataStore
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.ring.RingServiceDiscovery
import jetbrains.youtrack.api.slack.SlackApplicationService
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.legacy.transactional

import mu.KLogging

import org.glassfish.jersey.client.ClientProperties
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@Path("userNotifications/subscribe")
@Produces(MediaType.APPLICATION_JSON)
class NotificationTokenResource : Resource<SlackUrl> {
    @Autowired
    private lateinit var ringServiceDiscovery: RingServiceDiscovery

    @Autowired
    private lateinit var slackApplicationService: SlackApplicationService

    /**
     * Built once, on first access, and shared by every call to bind.
     */
    private val client by lazy {
        ClientBuilder.newBuilder().apply {
            property(ClientProperties.CONNECT_TIMEOUT, TimeUnit.MINUTES.toMillis(1).toInt())
            property(ClientProperties.READ_TIMEOUT, TimeUnit.MINUTES.toMillis(1).toInt())
            property(ClientProperties.FOLLOW_REDIRECTS, false)
        }.build()
    }

    /**
     * Builds a new target on every access from one shared client with one-minute timeouts and no
     * redirect following.
     */
    private val httpClient: WebTarget
        get() {
            return client.target("${slackApplicationService.url!!.trimEnd('/')}/youtrack/bind")
        }

    @POST
    fun bind(): String {
        // The Ring id is read inside its own transaction before any Slack check, so a missing
        // Slack URL is reported only after this lookup has run.
        val userRingId = transactional {
            getRingDataStore().getUserRingId(getXdLoggedInUser())
        }
        val slackUrl = slackApplicationService.url
        // This check must come before httpClient is used, because its getter reads the URL again
        // with a non-null assertion; null and blank values both stop here.
        if (slackUrl.isNullOrBlank()) {
            val msg = getLocalizer().localizedMsg("Slack.Application_url_is_empty")
            logger.error(msg)
            throw BadRequestException(msg)
        }

        // The discovered service registration provides the id and secret that identify this
        // integration to the Slack application.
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
            add("user.ringId", userRingId)
        }
        // The request is sent as a URL-encoded form POST to the bind endpoint.
        val response = httpClient.request().post(Entity.form(formData))
        // Only an exact 200 is accepted, so any other status, including a redirect or another 2xx,
        // fails; the response is closed before the throw.
        if (response.status != 200) {
            val msg = getLocalizer().localizedMsg("Slack.Unsupported_status_code_for_further_binding", response.status, response.status)
            logger.error(msg)
            response.close()
            throw BadRequestException(msg)
        }
        // The body is passed through as a plain string without being parsed.
        return response.readEntity(String::class.java)
    }

    companion object : KLogging()
}
