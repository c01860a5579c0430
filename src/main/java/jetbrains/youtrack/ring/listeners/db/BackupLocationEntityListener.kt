/*
 * Reacts asynchronously to updates of the database backup config. When backupLocation changed and
 * the bundle client reports that the bundle should be notified, it posts the new location under
 * the key "bundle.backups-dir". The result is only logged.
 */
package jetbrains.youtrack.ring.listeners.db

import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.ring.listeners.bundleRestClient
import kotlinx.dnq.util.hasChanges
import mu.KLogging
import org.apache.commons.io.IOUtils
import org.apache.http.HttpStatus
import org.springframework.stereotype.Service

@Service
class BackupLocationEntityListener : SelfRegisteredXdListener<XdDatabaseBackupConfig>() {

    override fun updatedAsync(old: XdDatabaseBackupConfig, current: XdDatabaseBackupConfig) {
        if (old.hasChanges(XdDatabaseBackupConfig::backupLocation) && bundleRestClient.shouldNotifyBundle) {
            // The new location must be non-null here. The try block covers only the post, not this
            // assertion.
            val backupLocation = current.backupLocation!!
            notifyBundlePlatformAboutBaseUrlChange(backupLocation)
        }
    }

    /**
     * A non-200 status is logged at info level with the response body lines. An exception from the
     * request is logged as a warning, and nothing is rethrown.
     */
    private fun notifyBundlePlatformAboutBaseUrlChange(location: String) = try {
        val response = bundleRestClient.post("bundle.backups-dir", location)
        if (response.statusLine.statusCode == HttpStatus.SC_OK) {
            logger.info("New backup location [$location] propagated to bundle")
        } else {
            logger.info("Failed to post backup location [$location] to bundle: ${IOUtils.readLines(response.entity.content)}")
        }
    } catch (e: Exception) {
        logger.warn("Can't propagate backup location to bundle", e)
    }

    companion object : KLogging()
}
