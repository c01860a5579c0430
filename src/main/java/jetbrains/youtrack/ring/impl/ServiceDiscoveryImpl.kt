/*
 * Looks up services registered in Hub by application name, but only while Hub is enabled and its
 * API status is up and running. `firstByType` swallows the failure from `allByType` and returns
 * null instead. For the Slack integration it picks the service whose key matches the local
 * konnector key. It then wraps that service so its secret comes from the local Slack integration
 * service rather than from Hub.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.jetpass.api.Service
import jetbrains.youtrack.api.ring.RingServiceDiscovery
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.ring.client.RemoteApiStatus
import jetbrains.youtrack.ring.client.hubApiStatus
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.sync.slackIntegrationService

import mu.KLogging

import org.springframework.stereotype.Component

@Component("ringServiceDiscovery")
class ServiceDiscoveryImpl : RingServiceDiscovery {
    override fun allByType(name: String): Iterable<Service> {
        // Both conditions must hold; otherwise the method logs a warning and throws.
        if (!ringConfig.isEnabled || hubApiStatus.get() != RemoteApiStatus.UP_AND_RUNNING) {
            val msg = "can't rely on Hub: ring config is ${if (ringConfig.isEnabled) "" else "not"} enabled " +
                    "and status ${hubApiStatus.get()}"
            logger.warn(msg)
            throw IllegalStateException(msg)
        }
        // The full service list is fetched, then filtered by a case-insensitive match on the
        // application name.
        return ringApi.serviceDAO.allItems.filter { name.equals(it.applicationName, true) }
    }

    override fun firstByType(name: String): Service? {
        // Any exception, including the not-available state above, turns into a null result.
        val services = try {
            allByType(name)
        } catch (e: Exception) {
            null
        }
        //for Slack, take the service registered with the local konnector key and expose the local secret
        return if (name == "YouTrack Slack Integration") {
            // Returns null when no service carries the local konnector key.
            services
                    ?.firstOrNull { it.key == ringSettings.konnectorKey }
                    ?.let {
                        SecretAwareServiceDecorator(it, slackIntegrationService.secret)
                    }
        } else {
            services?.firstOrNull()
        }
    }

    /**
     * Kotlin class delegation forwards every Service member to the Hub service except `getSecret`.
     */
    private class SecretAwareServiceDecorator(hubService: Service,
                                              val localSecret: String) : Service by hubService {
        override fun getSecret(): String = localSecret
    }

    companion object : KLogging()
}
