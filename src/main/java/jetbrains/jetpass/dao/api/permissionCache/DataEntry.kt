/*
 * Keeps the newest PermissionData of one cache entry and recomputes it when a caller needs a newer
 * version. In ensureFresh, a caller claims its target version by compare-and-set on
 * versionInCalculation and then runs the calculation. Callers whose version is already claimed
 * wait on the lock's condition until data catches up or the claim is dropped.
 */
package jetbrains.jetpass.dao.api.permissionCache

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import jetbrains.jetpass.dao.api.permissionCache.data.PermissionData

class DataEntry {
    @Volatile
    var data: PermissionData? = null
        internal set

    // Version currently being calculated, or -1 when no calculation is running
    @Volatile
    @JvmField
    internal var versionInCalculation: Long = -1

    internal val lock = ReentrantLock()
    internal val updated: Condition = lock.withLock { lock.newCondition() }

    /**
     * Reads -1 while no data exists, so any valid minVersion forces a first calculation.
     */
    internal val version get() = data?.version ?: -1L

    fun ensureFresh(context: CalculationContext, calculate: () -> PermissionData) {
        if (!(context.minVersion >= 0 && context.curVersion >= context.minVersion)) {
            throw IllegalArgumentException()
        }
        if (version < context.minVersion) {
            // Either claim the calculation or wait for the one already running
            while (true) {
                val existing = versionInCalculation
                // A running claim for the same or a newer version will satisfy this caller, so it
                // waits instead of computing again.
                if (existing >= context.minVersion) {
                    return awaitCalculation(context)
                }
                // A failed compare-and-set means another thread changed the claim in the meantime,
                // so the loop rereads it and retries.
                if (versionInCalculationUpdater.compareAndSet(this, existing, context.minVersion)) {
                    return calculate(context, calculate)
                }
            }
        }
    }

    internal fun awaitCalculation(context: CalculationContext) {
        lock.withLock {
            while (version < context.minVersion) {
                // A failed calculation resets the claim to -1 before signalling, which makes
                // waiters throw here instead of waiting forever, also when it failed before they locked.
                check(versionInCalculation >= context.minVersion) { "Permission calculation failed" }
                updated.await()
            }
        }
    }

    private fun calculate(context: CalculationContext, calculate: () -> PermissionData) {
        val newData = try {
            calculate().also {
                if (it.version < context.minVersion) {
                    throw IllegalStateException()
                }
            }
        } catch (e: Throwable) {
            // The claim is reset only if it still holds this minVersion, so a newer claim made by
            // another thread is left alone.
            if (versionInCalculationUpdater.compareAndSet(this, context.minVersion, -1)) {
                lock.withLock { updated.signalAll() }
            }
            throw e
        }
        if (newData.version > version) {
            lock.withLock {
                // The version is rechecked under the lock so that newer data published
                // concurrently is never replaced by an older result.
                if (newData.version > version) {
                    data = newData
                    updated.signalAll()
                }
            }
        }
    }

    companion object {
        internal val versionInCalculationUpdater: AtomicLongFieldUpdater<DataEntry> =
            AtomicLongFieldUpdater.newUpdater(DataEntry::class.java, "versionInCalculation")
    }
}
