/*
 * Publishes a JMX view of the LeakyBucketMap that counts failed logins per username. Each
 * attribute maps directly onto a property of that map, so every write lands in the same map
 * instance the service was given.
 */
package jetbrains.hub.server.maintenance.throttling

import javax.inject.Inject

import jetbrains.jetpass.core.throttling.LeakyBucketMap

import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

@Component
@ManagedResource(objectName = "login.throttling.FailedUsernames")
class FailedUsernamesService @Inject constructor(private val usernamesFailedToLogin: LeakyBucketMap<String>) : FailedUsernamesServiceMBean {

    override var maxFailedUsernamesCount: Int
        get() = usernamesFailedToLogin.maxSize
        set(value) {
            usernamesFailedToLogin.maxSize = value
        }

    override val failedUsernamesCount: Int
        get() = usernamesFailedToLogin.size

    override var maxFailuresPerKey: Int
        get() = usernamesFailedToLogin.bucketSize
        set(value) {
            usernamesFailedToLogin.bucketSize = value
        }

    /**
     * Writing false is accepted but does nothing, so a JMX client that reads the value back still
     * sees true if leaking was already on.
     */
    override var isCooldownEnabled: Boolean
        get() = usernamesFailedToLogin.isLeaking
        set(value) {
            // cooldown can only be switched on here
            if (value) {
                usernamesFailedToLogin.isLeaking = true
            }
        }

    override var cooldownValue: Int
        get() = usernamesFailedToLogin.leakRateAmount
        set(value) {
            usernamesFailedToLogin.leakRateAmount = value
        }

    override var cooldownPeriodSec: Long
        get() = usernamesFailedToLogin.leakRatePeriodSec
        set(value) {
            usernamesFailedToLogin.leakRatePeriodSec = value
        }

    override val throttledUsernames: Iterable<String>
        get() = arrayListOf<String>().apply { addAll(usernamesFailedToLogin.fullBuckets) }
}
