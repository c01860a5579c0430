/*
 * Presents throttling settings from two sources. The enabled flag and the trusted-key whitelist
 * are read from the persisted XdThrottlingSettings inside legacyTransactional. The limits and the
 * blocked list are read directly from the injected RateLimiter, outside any transaction. The limit
 * getters therefore report the rate limiter's current configuration, not values stored on the
 * entity.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.BlockedKeys
import jetbrains.jetpass.api.settings.ThrottlingSettings
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.pojo.api.settings.BlockedKeyImpl
import jetbrains.jetpass.pojo.api.settings.BlockedKeysImpl
import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings

class JetPassThrottlingSettings(xd: XdThrottlingSettings, container: JetPassDAOContainer, private val rateLimiter: RateLimiter<String>)
    : JetPassSettings<XdThrottlingSettings>(xd, container), ThrottlingSettings {

    override val isEnabled: Boolean
        get() = legacyTransactional { xd.enabled }

    override val whiteList: Iterable<String>
        get() = legacyTransactional { xd.getTrustedKeys() }

    override val maxTrackingKeys: Int
        get() = rateLimiter.failedKeys.maxSize

    override val maxFailuresPerKey: Int
        get() = rateLimiter.failedKeys.bucketSize

    override val cooldownValue: Int
        get() = rateLimiter.failedKeys.leakRateAmount

    override val cooldownPeriodSec: Long
        get() = rateLimiter.failedKeys.leakRatePeriodSec

    /**
     * Builds a new snapshot on each access. It holds the delay until the next cooldown and one
     * BlockedKeyImpl per blocked username, with only the key set.
     */
    override val blockedKeys: BlockedKeys get() = BlockedKeysImpl().also { result ->
        result.timeUntilNextCooldown = rateLimiter.failedKeys.cooldownDelay
        result.items = rateLimiter.blockedUsernames.map { BlockedKeyImpl().apply { key = it } }
    }

}
