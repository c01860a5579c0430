/*
 * Base type for adapters that push YouTrack entities to Hub. Subclasses implement export and may
 * override add, update, remove and isExported, whose defaults report "already exported" or do
 * nothing. retry lets subclasses repeat Hub calls that fail with network errors.
 */
package jetbrains.youtrack.ring.export.adapter

import java.io.IOException
import java.net.SocketException

import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.ring.export.AlreadyExportedResult

import mu.KLogging

abstract class HubSyncAdapter<T> {

    companion object : KLogging() {
        const val HUB_ID = "\$\$hubId\$\$"
    }

    open fun bulkExport(entities: Iterable<T>) {
        // Exports entities one at a time in iteration order. The results are discarded, and an
        // exception stops the loop.
        entities.forEach { export(it) }
    }

    abstract fun export(youtrackEntity: T): HubExportResult

    open fun add(youtrackEntity: T): HubExportResult = AlreadyExportedResult("")

    open fun update(youtrackEntity: T) {}

    open fun remove(youtrackEntity: T) {}

    open fun isExported(youtrackEntity: T) = true

    protected fun <T> retry(countdown: Int = 10, closure: () -> T): T {
        return try {
            closure.invoke()
        } catch (ex: Exception) {
            // Only an IOException or SocketException is retried, whether thrown directly or as the
            // immediate cause; any other exception is rethrown at once. With countdown 10 there
            // are 11 caught attempts, each followed by a 6 s sleep, then a 12th uncaught attempt,
            // about 66 s of waiting in all.
            if (ex is IOException || ex is SocketException || ex.cause is IOException || ex.cause is SocketException) {
                Thread.sleep(6000L)
                if (countdown > 0) {
                    logger.info("ClientProtocolException: ${ex.message}, retrying")
                    retry(countdown - 1, closure)
                } else {
                    closure.invoke()
                }
            } else {
                throw ex
            }
        }
    }
}
