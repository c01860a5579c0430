/*
 * Caches the latest update status behind a read-write lock and runs a check on first access.
 * Channel and build are recomputed from the version and build strings each time they are used.
 * Subclasses supply the license. When a read finds nothing cached, it runs check under the write
 * lock, and check stores its result through the setter. Taking the write lock again in the setter
 * works because the lock is reentrant.
 */
package jetbrains.jetpass.update

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.jetpass.api.settings.UpdateStatus
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.ring.license.License

/**
 * Keeps the most recent update status, running an update check on demand.
 */
abstract class UpdateCheckerService(var jetpass: JetPassMainApp, var applicationVersion: String, var applicationBuild: String) {
    var updateChecker = UpdateChecker("HUB")

    /**
     * "eap" in any case wins over "beta", and anything else counts as a release. For example, "2.0
     * Beta" gives BETA.
     */
    private val channel
        get() = when {
            applicationVersion.contains("eap", true) -> Channel.EAP
            applicationVersion.contains("beta", true) -> Channel.BETA
            else -> Channel.RELEASE
        }

    private val build
        get() = Build(applicationBuild)

    private var _recentStatus: UpdateStatus? = null

    /**
     * If nothing is cached and checks are disabled, a nothing-found status is returned without
     * being stored, so every such read decides again.
     */
    var recentStatus: UpdateStatus
        get() = read(resultLock) { _recentStatus }
                ?: if (isUpdateCheckRequired()) write(resultLock) { check() }
                else updateChecker.nothingFoundToUpdate()
        set(value) {
            write(resultLock) { _recentStatus = value }
        }

    private val resultLock: ReadWriteLock = ReentrantReadWriteLock()

    protected abstract fun getLicense(): License

    fun isUpdateCheckRequired() = !jetpass.isUpdateCheckDisabled

    /**
     * Stores the result, so later reads of recentStatus return it without running another check.
     */
    fun check(): UpdateStatus {
        val updateStatus = updateChecker.check(jetpass.instanceUUID, channel, build, getLicense())
        recentStatus = updateStatus
        return updateStatus
    }

    private fun <T> read(lock: ReadWriteLock, fn: () -> T): T {
        val r = lock.readLock()
        r.lock()
        try {
            return fn()
        } finally {
            r.unlock()
        }
    }

    private fun <T> write(lock: ReadWriteLock, fn: () -> T): T {
        val w = lock.writeLock()
        w.lock()
        try {
            return fn()
        } finally {
            w.unlock()
        }
    }
}
