/*
 * Reads and changes Hub's database read-only flag, which is held in Hub's backup settings. Reads
 * go through ringApi's settings DAO inside a transaction, and writes go through the Hub accounts
 * REST client.
 */
package jetbrains.youtrack.ring.maintenance

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.client.accounts.SettingClient
import jetbrains.jetpass.rest.dto.BackupSettingsJSON
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.client.RemoteApiStatus
import jetbrains.youtrack.ring.client.hubApiStatus
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi

import mu.KLogging

import org.springframework.stereotype.Component

@Component
open class HubReadOnlyManager {
    companion object : KLogging()

    private val client: SettingClient
        get() = hubClient.accountsClient.settingsClient

    /**
     * Returns false without asking Hub when Hub integration is disabled or Hub is not up. It also
     * returns false when the lookup throws, including when a null flag fails the !! check, so any
     * doubt is reported as writable.
     */
    open fun isReadOnly(): Boolean = transactional {
        if (ringConfig.isEnabled && hubApiStatus.get() == RemoteApiStatus.UP_AND_RUNNING) {
            try {
                settings.isDatabaseReadonly!!
            } catch (e: Exception) {
                logger.warn("Failed to fetch readonly status from Hub", e)
                false
            }
        } else {
            false
        }
    }

    /**
     * Only an embedded Hub can be switched; for an external Hub it throws before contacting Hub.
     * It sends a DTO that carries only the read-only flag, addressed by the current settings' id.
     */
    fun setReadOnly(readOnly: Boolean) {
        if (!ringConfig.hasEmbeddedHub) {
            throw IllegalStateException("Cannot enforce readonly mode for an external Hub instance")
        }
        val settings = settings
        val json = BackupSettingsJSON()
        json.setDatabaseReadonly(readOnly)
        client.updateSetting(settings.id, json)
    }

    fun assertIsNotReadOnly() {
        if (isReadOnly()) {
            throw ReadonlyTransactionException("Hub is in readonly state")
        }
    }

    private val settings: BackupSettings
        get() = ringApi.settingsDAO.backupSettings

}
