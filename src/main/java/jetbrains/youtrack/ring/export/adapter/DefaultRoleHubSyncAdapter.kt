/*
 * Replicates YouTrack default roles into Hub service configuration, but only in bulk or as
 * updates, since single export, add and remove throw. bulkExport reads the role keys of the
 * service named by ringSettings.serviceId, adds each role whose key is missing (inside retry) and
 * passes the rest to update. update first writes the full role to that service. It then writes
 * only the permissions to the matching role of hubService, found by the key with "youtrack-"
 * removed.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.client.accounts.ServiceClient
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.sync.hubService

import mu.KLogging

class DefaultRoleHubSyncAdapter : HubSyncAdapter<DefaultRole>(){
    /**
     * Single-role export is not supported and always throws.
     */
    override fun export(youtrackEntity: DefaultRole): HubExportResult  {
        throw UnsupportedOperationException("Dynamic default role export is not supported")
    }

    override fun add(youtrackEntity: DefaultRole): HubExportResult {
        throw UnsupportedOperationException("Dynamic default role export is not supported")
    }

    override fun bulkExport(entities: Iterable<DefaultRole>) {
        // The keys are fetched once, before the loop, and contains compares each role's hubRoleKey
        // against this fixed list.
        val rolesPages = getClient().getDefaultRolePage(null, null).items
        val roleKeys = rolesPages.map { it.key }
        entities.forEach {
            // A RuntimeException from one role is caught, so the remaining roles are still
            // processed.
            try {
                if (!roleKeys.contains(it.hubRoleKey)) {
                    retry {
                        getClient().addDefaultRole(toDto(it), null)
                    }
                } else {
                    update(it)
                }
            } catch (e: RuntimeException) {
                FailureExportResult("Failed to export default role into Hub", e)
            }
        }
    }

    override fun remove(youtrackEntity: DefaultRole) {
        throw UnsupportedOperationException("Default role cannot be removed")
    }

    override fun update(youtrackEntity: DefaultRole) {
        val roleKeysPages = getClient().getDefaultRolePage(null, null)
        val defaultRole = roleKeysPages.defaultroles.find { it.key == youtrackEntity.hubRoleKey }
        // A missing role only logs a warning, and the second write to hubService below still runs.
        if (defaultRole == null) {
            logger.warn("Default role ${youtrackEntity.roleName} update has not been replicated to Hub - no matching role found")
        } else {
            val service = ServiceJSON()
            val role = toDto(youtrackEntity)
            // The ServiceJSON sent to updateService carries just this one role.
            service.defaultRoles = setOf(role)
            try {
                hubClient.accountsClient.serviceClient.updateService(ringSettings.serviceId!!, service)
            } catch (e: RuntimeException) {
                logger.warn("Default role ${youtrackEntity.roleName} update has not been replicated to Hub", e)
            }
        }

        val clientDefaultRole = hubClient.accountsClient.serviceClient.getDefaultRolesClient(hubService.uuid)
        val hubRoleKeysPages = clientDefaultRole.getDefaultRolePage(null, null)
        // The lookup key drops "youtrack-", so a hubRoleKey of "youtrack-admin" matches the Hub
        // role whose key is "admin".
        val hubRoleId = hubRoleKeysPages.defaultroles.find { it.key == youtrackEntity.hubRoleKey.replace("youtrack-","") }
        if (hubRoleId != null) {
            val service = ServiceJSON()
            val role = toHubDefaultRoleDto(youtrackEntity)
            // Copying the Hub role id makes the update target that existing role, since this DTO
            // carries only the id and the permissions.
            role.id = hubRoleId.id
            service.defaultRoles = setOf(role)
            try {
                hubClient.accountsClient.serviceClient.updateService(hubService.uuid, service)
            } catch (e: RuntimeException) {
                logger.warn("Default role ${youtrackEntity.roleName} update has not been replicated to Hub", e)
            }
        }
    }

    /**
     * Maps name, description, key and permissions, with each permission referenced only by its Hub
     * uuid.
     */
    private fun toDto(role: DefaultRole): RoleJSON {
        val roleDto = RoleJSON()
        roleDto.setName(role.roleName)
        roleDto.description = role.description
        roleDto.key = role.hubRoleKey
        roleDto.permissions = role.permissions.map { PermissionJSON().apply { id = it.hubUuid } }
        return roleDto
    }

    /**
     * Builds a DTO with only the permissions set, and update adds the id.
     */
    private fun toHubDefaultRoleDto(role: DefaultRole): RoleJSON {
        val roleDto = RoleJSON()
        roleDto.permissions = role.permissions.map { PermissionJSON().apply { id = it.hubUuid } }
        return roleDto
    }

    /**
     * The `!!` throws when ringSettings has no serviceId, so every call that uses this client
     * needs a configured service.
     */
    private fun getClient(): ServiceClient.DefaultRoleClient {
        return hubClient.accountsClient.serviceClient.getDefaultRolesClient(ringSettings.serviceId!!)
    }

    companion object: KLogging()
}
