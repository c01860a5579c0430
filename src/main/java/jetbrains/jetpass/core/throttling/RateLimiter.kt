/*
 * Runs actions under a per-key failure count held in a shared leaky-bucket map. While enabled,
 * each attempt on a key that is not in allowedList is poured into failedKeys before the action
 * runs. The pour is leaked back only if the action calls dontLimit. Toggling isEnabled also
 * switches the map's leaking.
 */
package jetbrains.jetpass.core.throttling

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class RateLimiter<Key>(
    isEnabled: Boolean = false,
    val failedKeys: LeakyBucketMap<Key>,
    val blockedIPs: Set<String>
) {

    val allowedList: MutableSet<Key> = ConcurrentHashMap.newKeySet<Key>()
    private val _enabled = AtomicBoolean(isEnabled)

    class LimiterSession {

        var success: Boolean = false
            private set

        fun dontLimit() {
            success = true
        }

    }

    var isEnabled: Boolean
        get() = _enabled.get()
        set(value) {
            // getAndSet reads and writes in one atomic step, so concurrent setters push isLeaking
            // to failedKeys only on a real change.
            val oldValue = _enabled.getAndSet(value)
            if (oldValue != value) {
                failedKeys.isLeaking = value
            }
        }

    /**
     * Full buckets minus allowlisted keys, recomputed on every read.
     */
    val blockedUsernames: Iterable<Key> get() = (failedKeys.fullBuckets - allowedList)

    fun <T> execute(key: Key, ignoreFailure: Boolean = false, action: LimiterSession.() -> T): T {
        val session = LimiterSession()
        return if (isEnabled && key !in allowedList && !ignoreFailure) {
            // Count the attempt up front; take it back only if the action reports success
            failedKeys.pour(key)
            action(session).also {
                if (session.success) failedKeys.leak(key)
            }
        } else {
            action(session)
        }
    }
}
