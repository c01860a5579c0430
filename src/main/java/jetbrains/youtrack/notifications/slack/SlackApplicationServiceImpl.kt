/*
 * Resolves the Slack application URL as the home URL of the first discovered service of the
 * integration type. When that service is absent or has no home URL, it falls back to a system
 * property, and it returns null when neither exists.
 */
package jetbrains.youtrack.notifications.slack

import jetbrains.youtrack.api.ring.RingServiceDiscovery
import jetbrains.youtrack.api.slack.SlackApplicationService

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("slackApplicationService")
class SlackApplicationServiceImpl : SlackApplicationService {
    @Autowired
    private lateinit var ringServiceDiscovery: RingServiceDiscovery

    override val url: String?
        get() {
            val me = ringServiceDiscovery.firstByType("YouTrack Slack Integration")
            val service = me?.homeUrl
            return service ?: hardCodedSlackURL
        }

    companion object : KLogging() {
        /**
         * Read once, when the companion initializes, so changes to the property later have no
         * effect.
         */
        private val hardCodedSlackURL: String? = System.getProperty("jetbrains.youtrack.notifications.slack.hardCodedSlackURL")
    }
}
