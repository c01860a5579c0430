/*
 * Sets up a string-keyed login rate limiter from hub configuration parameters and keeps it in step
 * with the stored throttling settings entity. The listener is registered first, so later entity
 * updates copy the enabled flag and trusted keys into the limiter. Configured values are then
 * written into the stored settings. Last, the stored state and the configured bucket and leak-rate
 * limits are copied into the limiter.
 */
package jetbrains.hub.server.throttling

import java.net.UnknownHostException

import javax.inject.Inject
import javax.inject.Named

import jetbrains.exodus.entitystore.EventsMultiplexer
import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener

import mu.KLogging

import org.springframework.context.annotation.Scope

@Named
@Scope("local")
class ThrottlingInitializer @Inject constructor(private val eventsMultiplexer: EventsMultiplexer,
                                                private val loginThrottler: RateLimiter<String>) {
    companion object: KLogging()

    /**
     * Persistent settings are written before the transitive ones so that the limiter reads the
     * values just saved in the same call.
     */
    fun initialize(config: HubConfigurationParameters) {
        subscribeOnDatabaseUpdates(loginThrottler)

        updatePersistentSettings(config)
        updateTransitiveSettings(loginThrottler, config)
    }

    private fun subscribeOnDatabaseUpdates(throttler: RateLimiter<String>) =
        eventsMultiplexer.addListener(XdThrottlingSettings, object : XdEntityListener<XdThrottlingSettings> {
            // Only the new state is read; the limiter's allowed list is rebuilt from it rather
            // than adjusted using the old state.
            override fun updatedSync(old: XdThrottlingSettings, current: XdThrottlingSettings) {
                current.let {
                    throttler.isEnabled = it.enabled
                    reloadWhiteList(throttler, it)
                }
            }
        })

    private fun updatePersistentSettings(config: HubConfigurationParameters) {
        // A null config value leaves the stored flag unchanged; only a value that is set
        // overwrites it.
        config.isLoginThrottlingEnabled?.let { state ->
            legacyTransactional {
                XdRoots.throttlingSettings.enabled = state
            }
        }

        config.loginThrottlingWhiteList?.let {whiteList ->
            val addresses = whiteList.split(",")

            legacyTransactional {
                addresses.forEach {
                    try {
                        XdRoots.throttlingSettings.trust(it)
                    } catch (ex: IllegalArgumentException) {
                        logger.warn(ex) { "Can't add $it to the white list" }
                    }
                }
            }
        }
    }

    private fun updateTransitiveSettings(throttler: RateLimiter<String>, config: HubConfigurationParameters) {
        legacyTransactional {
            throttler.isEnabled = XdRoots.throttlingSettings.enabled

            throttler.allowedList.clear()
            reloadWhiteList(throttler, XdRoots.throttlingSettings)
        }

        // Each limit is applied only when configured; otherwise the limiter keeps its current
        // value.
        config.loginThrottlingMaxOfTrackingKeys?.let {
            throttler.failedKeys.maxSize = it
        }

        config.loginThrottlingMaxOfFailuresPerKey?.let {
            throttler.failedKeys.bucketSize = it
        }

        config.loginThrottlingCooldownValuePerPeriod?.let {
            throttler.failedKeys.leakRateAmount = it
        }

        config.loginThrottlingCooldownPeriodInSeconds?.let {
            try {
                // A rejected period is logged rather than aborting the rest of initialization.
                throttler.failedKeys.leakRatePeriodSec = it.toLong()
            } catch (ex: IllegalArgumentException) {
                logger.warn(ex) { "Can't update the cooldown period for the login throttler" }
            }
        }
    }

    private fun reloadWhiteList(throttler: RateLimiter<String>, settings: XdThrottlingSettings) {
        // Clearing first makes the allowed list an exact copy of the trusted keys, so keys removed
        // from the settings stop being allowed.
        throttler.allowedList.clear()

        val whiteList = settings.trustedKeys
        whiteList.forEach {
            try {
                throttler.allowedList.add(it)
            } catch (ex: Exception) {
                // Only entries with a bad format or an unknown host are skipped with a warning;
                // any other exception propagates to the caller.
                if (ex is IllegalArgumentException || ex is UnknownHostException) {
                    logger.warn(ex) { "Username [$it] can not be added to the username white list" }
                } else {
                    throw ex
                }
            }
        }
    }
}
