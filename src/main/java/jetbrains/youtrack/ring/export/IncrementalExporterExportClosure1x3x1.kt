/*
 * Sends all key storage entries to Hub in one bulk call, then exports the notification config, in
 * that order.
 */
package jetbrains.youtrack.ring.export

import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.ssl.XdKeyStorage

import kotlinx.dnq.query.toList

/**
 * Export notification config
 */
internal object IncrementalExporterExportClosure1x3x1 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting notification config (e-mail & jabber settings)...")
        XdKeyStorage.get().entries.toList().apply {
            hubAdapterFactory.getKeyStoreAdapter().bulkExport(this)
        }
        hubAdapterFactory.getNotificationConfigAdapter().export(XdNotificationsConfig.get())
    }

}
