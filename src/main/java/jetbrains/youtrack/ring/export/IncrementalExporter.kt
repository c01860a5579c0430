/*
 * Runs one round of Hub export inside a single transaction and skips everything when YouTrack is
 * read-only. Closure 1x1 runs before the Hub license check. Closures 1x2–1x4 run only if the check
 * passes, each isolated by `exceptionSafe` so one failure does not stop the others. The last group
 * sits in one `exceptionSafe`, so an exception in any of its steps skips the steps after it. Each
 * step in that group also runs only while the application is not shutting down.
 */
package jetbrains.youtrack.ring.export

import javax.ws.rs.WebApplicationException

import jetbrains.charisma.persistent.isReadonly
import jetbrains.jetpass.client.Filter
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.ring.sync.service.RingService

import kotlinx.dnq.query.toList

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Exports data into Hub
 */
@Component
@LocalScoped
class IncrementalExporter {

    companion object : KLogging()

    @Autowired
    lateinit var services: List<RingService>


    fun export() {
        transactional {
            // skip export when in readonly mode
            if (isReadonly) {
                logger.warn("YouTrack is readonly, skipping Hub export actions")
                // Leaves the transactional block, so none of the export steps below run.
                return@transactional
            }
            exceptionSafe(IncrementalExporterExportClosure1x1(this))
            if (!isHubLicenseValid()) {
                persistentLog.warn("Hub's license is invalid, skipping export actions")
                return@transactional
            }
            exceptionSafe(IncrementalExporterExportClosure1x2(this))
            exceptionSafe(IncrementalExporterExportClosure1x3(this))
            exceptionSafe(IncrementalExporterExportClosure1x4(this))

            exceptionSafe {
                shutdownSafe(IncrementalExporterExportClosure1x5x1)
                shutdownSafe(IncrementalExporterExportClosure1x5x2)
                shutdownSafe(IncrementalExporterExportClosure1x5x3)
                shutdownSafe(IncrementalExporterExportClosure1x5x4)
                // Sends all roles to Hub in one bulk call.
                shutdownSafe {
                    logger.info("Exporting roles...")
                    XdRole.all().toList().apply {
                        hubAdapterFactory.getRoleAdapter().bulkExport(this)
                    }
                }
                shutdownSafe(IncrementalExporterExportClosure1x5x6)
                shutdownSafe(IncrementalExporterExportClosure1x5x7)
            }
        }
    }

    private fun exceptionSafe(closure: () -> Unit) {
        try {
            // A `WebApplicationException` is logged with Hub's response body; any other exception
            // is logged with its message. Neither is rethrown.
            closure.invoke()
        } catch (e: WebApplicationException) {
            val msg = e.response.readEntity(String::class.java)
            persistentLog.warn("Got error while exporting data into Hub: $msg", e)
        } catch (e: Exception) {
            persistentLog.warn("Got error while exporting data into Hub: ${e.message}", e)
        }
    }

    internal fun shutdownSafe(closure: () -> Unit) {
        // Checked per step, so a shutdown that begins mid-export skips every later step.
        if (applicationStateHolder.get() !== ApplicationState.SHUTTING_DOWN) closure()
    }

    private fun isHubLicenseValid(): Boolean {
        val filter = Filter().query("service: 0-0-0-0-0")
        val page = hubClient.accountsClient.permissionClient.getPermissionPage(filter, null)
        // Counts permissions matching the service query; only more than ten results counts as
        // valid.
        return page.items.size > 10
    }
}
