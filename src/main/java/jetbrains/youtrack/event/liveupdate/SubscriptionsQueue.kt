/*
 * Writes live-update events and pings to subscriber outputs, and collects every subscription whose
 * output was already closed or whose write failed, instead of throwing. The collected pairs live
 * in the shared state list across calls. A caller makes any number of handle or ping calls and
 * then calls close(). close() closes the collected outputs and removes them, either from the
 * persistent map under the lock or through the removeSubscription callback.
 */
package jetbrains.youtrack.event.liveupdate

import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jetbrains.charisma.maintenance.Timings
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.xodus.lang.get
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.persistent.EventConsumerImpl
import jetbrains.youtrack.eventSource.liveUpdateLog

import org.glassfish.jersey.media.sse.OutboundEvent

class SubscriptionsQueue<T : Subscription>(
    val map: Persistent23TreeMap<EntityWrapper, List<T>>? = null,
    val lock: ReentrantLock,
    val removeSubscription: ((T) -> Unit)? = null
) : AutoCloseable, Closeable {
    // Subscriptions whose output is closed or failed; they are dropped in close()
    private var state: MutableList<Pair<TransientEntity, T>>? = null

    fun doHandleSubscription(entity: Entity, chunk: OutboundEvent, subscription: T, user: TransientEntity): List<Pair<TransientEntity, T>>? {
        return doHandleSubscription(entity.toString(), chunk, subscription, user)
    }

    /**
     * Returns the shared state list rather than a per-call result: null until some subscription
     * fails. For example, if the first of two calls fails and the second succeeds, both calls
     * return the same one-element list.
     */
    fun doHandleSubscription(entityDescription: String, chunk: OutboundEvent, subscription: T, user: TransientEntity): List<Pair<TransientEntity, T>>? {
        var replace = true
        try {
            if (!subscription.output.isClosed) {
                val manager = principalManager
                // The write runs with the user as temporary server principal, and the inner
                // finally unsets it even when the write throws.
                manager.setTemporaryServerPrincipal(user)
                try {
                    subscription.output.write(chunk) {
                        "Write for $entityDescription and user ${user["login"]} took ${Timings.formatNanos(it)}"
                    }
                } finally {
                    manager.unsetTemporaryServerPrincipal()
                }
                // replace is cleared only after a successful write. A closed output or any
                // exception leaves it true, so the subscription is queued for removal.
                replace = false
            }
        } catch (ex: EOFException) {
            liveUpdateLog.debug { "Closed connection for $entityDescription: ticket ${subscription.output.id}, user ${user["login"]}" }
        } catch (ex: Throwable) {
            val cause = ex.cause
            // An IOException caused by a TimeoutException is treated as a routine timeout and
            // logged at debug level. Any other Throwable is logged as an error and swallowed.
            if ((ex is IOException) && cause is TimeoutException) {
                liveUpdateLog.debug { "Timeout for $entityDescription: ticket ${subscription.output.id}, user ${user["login"]}. ${cause.message}" }
            } else {
                liveUpdateLog.error("Exception while writing to listener for $entityDescription: ticket ${subscription.output.id}, user ${user["login"]}", ex)
            }
        } finally {
            if (replace) {
                // The list is created lazily on the first failure.
                state?.add(Pair(user, subscription)) ?: run { state = arrayListOf(Pair(user, subscription)) }
            }
        }
        return state
    }

    fun doHandlePing(entity: Entity, subscription: T, user: TransientEntity) {
        doHandlePing(entity.toString(), subscription, user)
    }

    /**
     * Same failure bookkeeping as doHandleSubscription but with nothing returned. The early return
     * for a closed output still passes through finally with replace true, so that subscription is
     * queued too.
     */
    fun doHandlePing(entity: String, subscription: T, user: TransientEntity) {
        var replace = true
        try {
            val output = subscription.output
            if (output.isClosed) {
                return
            }
            // The unnamed ping is sent when the output omits event names, and the named ping
            // otherwise.
            output.write(if (output.omitEventNames) EventConsumerImpl.pingEvent else EventConsumerImpl.namedPingEvent) {
                "Ping for $entity and user ${user.toIdString()} took ${Timings.formatNanos(it)}"
            }
            replace = false
        } catch (ex: EOFException) {
            liveUpdateLog.debug { "Closed connection for $entity: ticket ${subscription.output.id}, user ${user.toIdString()}" }
        } catch (ex: Throwable) {
            val cause = ex.cause
            if ((ex is IOException) && cause is TimeoutException) {
                liveUpdateLog.debug { "Timeout for $entity: ticket ${subscription.output.id}, user ${user.toIdString()}. ${cause.message}" }
            } else {
                liveUpdateLog.error("Exception while pinging for $entity: ticket ${subscription.output.id}, user ${user.toIdString()}", ex)
            }
        } finally {
            if (replace) {
                state?.add(Pair(user, subscription)) ?: run { state = arrayListOf(Pair(user, subscription)) }
            }
        }
    }
    /**
     * Does nothing when no subscription failed. When map is set, it takes precedence over
     * removeSubscription, and if both are null the collected subscriptions are left untouched.
     */
    override fun close() {
        state?.run {
            if (isNotEmpty()) {
                if (map != null) {
                    lock.withLock {
                        // All removals go into one write transaction, taken while the lock is
                        // held, so concurrent closers do not interleave.
                        val mutableMap = map.beginWrite()
                        forEach { (user, subscription) ->
                            val found = mutableMap[user]
                            if (found != null) {
                                // minus drops only the first element equal to the subscription. A
                                // user whose list becomes empty loses the key entirely, so no
                                // empty lists stay in the map.
                                val l = found.minus(subscription)
                                if (!subscription.output.isClosed) subscription.output.close()
                                if (l.isEmpty()) {
                                    mutableMap.remove(user.wrapped)
                                } else {
                                    mutableMap.put(user.wrapped, l)
                                }
                            }
                        }
                        mutableMap.endWrite()
                    }
                } else if (removeSubscription != null) {
                    forEach { (_, subscription) ->
                        if (!subscription.output.isClosed) subscription.output.close()
                        // Each output is closed before the callback is invoked, whichever branch
                        // handles it.
                        removeSubscription(subscription)
                    }
                }
            }
        }
    }
}
