/*
 * Synchronizes YouTrack permissions with Hub permissions. bulkExport loads the Hub permissions of
 * a fixed service id and of the configured service, and maps each key to its Hub id. It then walks
 * the given permissions in dependency order. A known key gets its Hub id recorded and, if it
 * starts with JetBrains.YouTrack, is updated in Hub. An unknown YouTrack key is added through the
 * service-scoped client, and any other unknown key is skipped with a warning. Single-entity
 * export, add and remove always throw, and update pushes only YouTrack-prefixed permissions and
 * needs hubUuid already set.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.charisma.main.size
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.PermissionClient
import jetbrains.jetpass.client.accounts.ServiceClient
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.dto.PermissionHubDtoBuilder
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.persistentLog
import jetbrains.youtrack.ring.persistence.ringSettings
import mu.KLogging

class PermissionsHubSyncAdapter : HubSyncAdapter<Permission>() {
    /**
     * One builder is shared by bulkExport and update to turn a permission into the Hub DTO.
     */
    private val dtoBuilder = PermissionHubDtoBuilder()

    override fun isExported(youtrackEntity: Permission): Boolean {
        return youtrackEntity.hubUuid != null
    }

    override fun bulkExport(entities: Iterable<Permission>) {
        // Maps each Hub permission key to its Hub id; if a key appears twice, the later item wins.
        val hubMap = HashMap<String, String>()
        val currentServiceOption = "service: ${ringSettings.serviceId}"
        val filter = Filter().query("service: 0-0-0-0-0 or $currentServiceOption")
        val hubPermissions = client.getPermissionPage(filter, null).items
        // These !! checks are outside the per-permission try, so one Hub permission without a key
        // or id aborts the whole bulk export.
        hubPermissions.forEach { hubMap[it.key!!] = it.id!! }
        // permissions are exported after the permissions they imply
        for (permission in topSort(entities)) {
            try {
                val id = hubMap[permission.key]
                if (id == null) {
                    if (!permission.isYoutrackPermission) {
                        logger.warn("Permission with the key '${permission.key}' not found in Hub, please consider upgrading it")
                        // Skipped permissions keep their current hubUuid, so isExported stays
                        // false for them unless it was set earlier.
                        continue
                    }
                    val partial = Partial.permission(Partial.Permission.ID)
                    // hubUuid is set only if the retried add returns, and a final failure falls
                    // into the catch below.
                    permission.hubUuid = retry {
                        serviceScopedClient.addPermission(dtoBuilder.build(permission), partial).id
                    }
                } else {
                    permission.hubUuid = id
                    if (permission.isYoutrackPermission) {
                        retry {
                            client.updatePermission(id, dtoBuilder.build(permission))
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure is logged per permission and the loop goes on with the next one.
                persistentLog
                        .warn("The following permission cannot be exported to hub: ${permission.name}", e)
            }
        }
    }

    override fun export(youtrackEntity: Permission): HubExportResult {
        throw UnsupportedOperationException("Dynamic permission creation is not supported")
    }

    override fun add(youtrackEntity: Permission): HubExportResult {
        throw UnsupportedOperationException("Dynamic permission creation is not supported")
    }

    override fun remove(youtrackEntity: Permission) {
        throw UnsupportedOperationException("Hub permission removal from YT side is not supported")
    }

    override fun update(youtrackEntity: Permission) {
        if (youtrackEntity.isYoutrackPermission) {
            retry {
                ringApi.permissionDAO.update(youtrackEntity.hubUuid!!, dtoBuilder.build(youtrackEntity))
            }
        }
    }

    /**
     * Resolved on each access; the !! throws if no service id is configured.
     */
    private val serviceScopedClient: ServiceClient.PermissionClient
        get() = hubClient.accountsClient.serviceClient.getPermissionsClient(ringSettings.serviceId!!)

    private val client: PermissionClient
        get() = hubClient.accountsClient.permissionClient

    /**
     * Builds the order in rounds, each adding every permission not yet placed whose implied
     * permissions are all placed. For example, if A implies B and B implies nothing, round one
     * adds B and round two adds A, giving [B, A]. Empty input returns an empty list. The input is
     * iterated once per round, so it must be re-iterable.
     */
    private fun topSort(permissions: Iterable<Permission>): Iterable<Permission> {
        val result = ArrayList<Permission>()
        while (result.size < permissions.size) {
            val toAdd = permissions.filter { current ->
                !result.contains(current) && current.impliedPermissions.all { result.contains(it) }
            }
            result.addAll(toAdd)
            // A round that adds nothing means no order exists. This happens on a cycle, and also
            // when an implied permission is missing from the input, because it can never be
            // placed.
            if (toAdd.isEmpty()) {
                throw IllegalStateException("Top sort for permissions failed, most likely implied permissions graph has a cycle")
            }
        }
        return result
    }

    private val Permission.isYoutrackPermission: Boolean
        get() {
            // Case-sensitive prefix test; every other permission is treated as owned by Hub and is
            // never updated from here.
            return this.key.startsWith("JetBrains.YouTrack")
        }

    companion object : KLogging()
}
