/*
 * Builds the Hub sync adapter for each kind of YouTrack entity and is registered as a Spring
 * component. Every getter passes its constructor call through configApplier, which reads
 * ringConfig at call time. When Hub sync is disabled or read-only, configApplier returns a
 * NoopAdapter instead. Callers can therefore use the result without checking the configuration
 * themselves.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.export.AlreadyExportedResult
import jetbrains.youtrack.ring.export.dto.HubDtoBuilder

import org.springframework.stereotype.Component

@Component
class HubAdapterFactory {

    /**
     * The builder is handed to the adapter only when sync is active; with the no-op adapter it
     * goes unused.
     */
    fun getUserAdapter(builder: HubDtoBuilder<XdUser, UserJSON>): HubSyncAdapter<XdUser> = configApplier {
        UserHubSyncAdapter(builder)
    }

    fun getPinnedProjectsAdapter(): HubSyncAdapter<XdProjectPin> = configApplier { PinnedProjectHubSyncAdapter() }

    fun getGroupAdapter(builder: HubDtoBuilder<XdUserGroup, UserGroupJSON>): HubSyncAdapter<XdUserGroup> = configApplier {
        GroupHubSyncAdapter(builder)
    }

    fun getRoleAdapter(): HubSyncAdapter<XdRole> = configApplier {
        RoleHubSyncAdapter()
    }

    fun getDefaultRoleAdapter(): HubSyncAdapter<DefaultRole> = configApplier {
        DefaultRoleHubSyncAdapter()
    }

    fun getPermissionAdapter(): HubSyncAdapter<Permission> = configApplier {
        PermissionsHubSyncAdapter()
    }

    fun getMetadataConfigAdapter(): HubSyncAdapter<XdApplicationMetaData> = configApplier {
        MetaDataHubSyncAdapter()
    }

    fun getKeyStoreAdapter(): HubSyncAdapter<XdStorageEntry> = configApplier {
        KeyStoreHubSyncAdapter()
    }

    fun getTrustStoreAdapter(): HubSyncAdapter<XdStorageEntry> = configApplier {
        TrustedCertificateHubSyncAdapter()
    }

    /**
     * Uses the embedded-Hub project adapter when ringConfig.hasEmbeddedHub is set and the regular
     * one otherwise, with the result cast to HubSyncAdapter<XdProject>.
     */
    fun getProjectAdapter(): HubSyncAdapter<XdProject> = configApplier {
        (if (ringConfig.hasEmbeddedHub) ProjectEmbeddedHubSyncAdapter() else ProjectHubSyncAdapter()) as HubSyncAdapter<XdProject>
    }

    fun getOrganizationAdapter(): HubSyncAdapter<XdOrganization> = configApplier {
        OrganizationHubSyncAdapter()
    }

    fun getNotificationConfigAdapter(): HubSyncAdapter<XdNotificationsConfig> = configApplier {
        NotificationsConfigHubSyncAdapter()
    }

    // Returns a no-op adapter when Hub sync is disabled or read-only
    private fun <T> configApplier(adapter: () -> HubSyncAdapter<T>): HubSyncAdapter<T> = when {
        // The lambda runs only in the else branch, so no real adapter is constructed while sync is
        // off. The configuration is read on every call and is not cached.
        !ringConfig.isEnabled || ringConfig.isReadOnly -> NoopAdapter()
        else -> adapter()
    }

    /**
     * export reports every entity as already exported with an empty id. add, update, remove and
     * isExported keep the base defaults, so nothing reaches Hub.
     */
    private class NoopAdapter<T> : HubSyncAdapter<T>() {
        override fun export(youtrackEntity: T): AlreadyExportedResult = AlreadyExportedResult("")
    }
}
