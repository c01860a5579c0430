/*
 * Reacts asynchronously to changes of the notifications config's baseUrl through two independent
 * branches. The Ring branch runs only when Ring is enabled and the application state has reached
 * HUB_INTEGRATION_STARTED. It refreshes the YouTrack, Hub, helpdesk agent and helpdesk reporting
 * services and ensures a redirect URI exists for the new URL. The bundle branch posts the URL
 * under "bundle.base-url" when the bundle client asks for notification. Bundle failures are
 * logged, not thrown.
 */
package jetbrains.youtrack.ring.listeners.db

import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.ring.listeners.bundleRestClient
import jetbrains.youtrack.ring.sync.hubService
import jetbrains.youtrack.ring.sync.service.HelpdeskAgentService
import jetbrains.youtrack.ring.sync.service.HelpdeskReportingService
import jetbrains.youtrack.ring.sync.youtrackService
import jetbrains.youtrack.ring.rest.redirectUriRegistry
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.config.applicationStateHolder
import kotlinx.dnq.util.hasChanges
import mu.KLogging
import org.apache.commons.io.IOUtils
import org.apache.http.HttpStatus
import org.springframework.stereotype.Component

@Component
class BaseUrlEntityListener : SelfRegisteredXdListener<XdNotificationsConfig>() {

    override fun updatedAsync(old: XdNotificationsConfig, current: XdNotificationsConfig) {
        // The >= comparison accepts any application state at or after HUB_INTEGRATION_STARTED, so
        // changes made earlier in startup skip the service refresh.
        if (old.hasChanges(XdNotificationsConfig::baseUrl) && ringConfig.isEnabled && applicationStateHolder.get() >= ApplicationState.HUB_INTEGRATION_STARTED) {
            youtrackService.update()
            hubService.update()

            (ServiceLocator.getBean(HelpdeskAgentService::class.java.simpleName.replaceFirstChar { it.lowercase(Locale.ROOT) }) as HelpdeskAgentService).update()
            (ServiceLocator.getBean(HelpdeskReportingService::class.java.simpleName.replaceFirstChar { it.lowercase(Locale.ROOT) }) as HelpdeskReportingService).update()

            // This reads baseUrl through xdNotificationsConfig rather than the current argument. A
            // null value skips the redirect URI registration.
            xdNotificationsConfig.baseUrl?.let { redirectUriRegistry.ensureRedirectUriExists(it) }
        }
        // This condition does not depend on Ring, so the bundle is notified even when the Ring
        // branch above was skipped.
        if (old.hasChanges(XdNotificationsConfig::baseUrl) && bundleRestClient.shouldNotifyBundle) {
            // The new base URL must be non-null here. The assertion sits outside the try in
            // notifyBundlePlatformAboutBaseUrlChange.
            val newBaseUrl = current.baseUrl!!
            notifyBundlePlatformAboutBaseUrlChange(newBaseUrl)
        }
    }

    /**
     * Responses are handled as in the backup listener: only a 200 status counts as success, and
     * anything else is logged with the response body.
     */
    private fun notifyBundlePlatformAboutBaseUrlChange(newBaseUrl: String) = try {
        val response = bundleRestClient.post("bundle.base-url", newBaseUrl, true)
        if (response.statusLine.statusCode == HttpStatus.SC_OK) {
            logger.info("New Base url [$newBaseUrl] propagated to bundle")
        } else {
            logger.info("Failed to post base url [$newBaseUrl] to bundle: ${IOUtils.readLines(response.entity.content)}")
        }
    } catch (e: Exception) {
        logger.warn("Can't propagate base url change to bundle", e)
    }

    companion object : KLogging()
}
