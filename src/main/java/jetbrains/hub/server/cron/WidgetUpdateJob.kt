/*
 * Registers one job named WidgetUpdate per servlet context, firing daily at 03:30. Each run,
 * inside one transaction, compares the version of each matching widget with the repository's
 * latest. When the latest is higher, it downloads the archive and stores the archive, its manifest
 * and the new version on the widget.
 */
package jetbrains.hub.server.cron

import java.util.zip.ZipInputStream
import javax.servlet.ServletContext

import com.github.zafarkhaja.semver.Version
import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.jetpass.dao.dnq.api.widget.PluginRepositoryClient
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget
import kotlinx.dnq.query.toList

/**
 * Once a day puts the newest version from the widget repository in place of each enabled widget
 * installed from there; not scheduled when widget auto update is disabled.
 */
object WidgetUpdateJob : CronJobLifecycle {
    private const val NAME = "WidgetUpdate"
    /**
     * Quartz cron fields are seconds, minutes, hours, day of month, month and weekday, so 0 30 3
     * fires at 03:30:00.
     */
    private const val DAILY = "0 30 3 * * ?"

    override fun schedule(scheduler: HubScheduler, context: ServletContext) {
        // Only an explicit true skips scheduling; an unset value still schedules the job.
        if (HubConfigurationParameters(null, context).widgetAutoupdateDisabled == true) return
        scheduler.schedule(NAME, DAILY, context) {
            legacyTransactional { _ ->
                val hub = XdRoots.rootService
                XdWidget.all().toList().filter { it.installedFromRepository && !it.disabled }.forEach { widget ->
                    val latest = PluginRepositoryClient.getWidgetLatestVersion(widget.key) ?: return@forEach
                    // The comparison is semantic: 1.10.0 is newer than 1.9.2, though the strings
                    // sort the other way.
                    if (Version.valueOf(latest) > Version.valueOf(widget.version)) {
                        PluginRepositoryClient.downloadArchive(widget.key, latest, hub.uuid, hub.applicationName.orEmpty(), hub.version.orEmpty())?.use {
                            val archive = it.readBytes()
                            widget.archive = archive.inputStream()
                            // An archive without a top-level manifest.json keeps the widget's old
                            // manifest.
                            manifestOf(archive)?.let { manifest -> widget.manifest = manifest }
                            widget.version = latest
                        }
                    }
                }
            }
        }
    }

    private fun manifestOf(archive: ByteArray): String? = ZipInputStream(archive.inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.firstOrNull { it.name == "manifest.json" }?.let { zip.readBytes().toString(Charsets.UTF_8) }
    }

    override fun unschedule(scheduler: HubScheduler, context: ServletContext) = scheduler.unschedule(NAME, context)
}
