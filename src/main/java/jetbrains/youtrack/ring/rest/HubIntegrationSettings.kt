/*
 * Exposes the Hub integration settings record, `ringSettings`, as a REST entity. The string fields
 * belong to that record. The read-only delegates are computed each time from hub configuration, a
 * configuration parameter, the client factory and status helper classes. Reading needs the
 * ADMIN_READ_APP permission and updating needs ADMIN_UPDATE_APP.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.persistence.ringSettings
import kotlinx.dnq.XdEntity

open class HubIntegrationSettings : DatabaseEntity() {
    override val xdEntity: XdEntity
        get() = ringSettings

    open val internalUrl by string()
    open val url by string()
    open val serviceId by string()

    open val hasExternalHub by readOnlyDelegate {
        // True only when the hub configuration has no embedded hub.
        !ringConfig.hasEmbeddedHub
    }

    open val ringConfiguratorUri by readOnlyDelegate { ConfigurationParameter.getParameter("jetbrains.youtrack.ring.configurator.uri") }

    open val integrationStatus by readOnlyDelegate { HubIntegrationSettingsIntegrationStatusClosure2() }

    open val connectionTestIsSuccessful  by readOnlyDelegate {
        // Reports the result of the most recent connection test the factory recorded, without
        // running a new test.
        hubClientFactory.lastConnectionTestResult.isSuccessful
    }

    open val eventSyncStatus by readOnlyDelegate { HubIntegrationSettingsEventSyncStatusClosure2() }

    open val permissionManagementStatus by readOnlyDelegate { HubIntegrationSettingsPermissionManagementStatusClosure2() }


    override fun canAccess(): Boolean {
        val user = xdLoggedInUser
        return user.hasPermission(Permission.ADMIN_READ_APP)
    }

    /**
     * Writing needs a separate, stronger permission than reading in `canAccess`.
     */
    override fun canUpdate(): Boolean {
        val user = xdLoggedInUser
        return user.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
