/*
 * Builds a partial UserGroupJSON for updating an existing Hub group. The id is always set. Name,
 * description, project roles and icon are filled only when oldEntity reports a change to that
 * property. Unchanged fields stay unset, so the update payload carries only what changed.
 */
package jetbrains.youtrack.ring.export.dto

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.icon
import jetbrains.youtrack.ring.export.roleJsonBuilder
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.persistence.persistentLog
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges

class UpdateGroupHubDtoBuilder(private val oldEntity: XdUserGroup)  : HubDtoBuilder<XdUserGroup, UserGroupJSON>{
    override fun build(entity: XdUserGroup) = UserGroupJSON().also { groupJSON: UserGroupJSON ->
        groupJSON.id = entity.hubUuidNotNull

        if (oldEntity.hasChanges(XdUserGroup::name)) { groupJSON.setName(entity.name) }
        if (oldEntity.hasChanges(XdUserGroup::description)) { groupJSON.setDescription(entity.description) }
        if (oldEntity.hasChanges(XdUserGroup::groupRoles)) { groupJSON.projectRoles = roleJsonBuilder.toHubProjectRolesJson(entity.groupRoles.asIterable()) }

        // The icon is sent only when it is present and has changed, so removing an icon adds
        // nothing to the payload.
        if (entity.icon != null && oldEntity.hasChanges(XdUserGroup::icon)) { groupJSON.setIconUrl(getIconDataURI(entity)) }
    }

    /**
     * Reads the icon content and encodes it as a data URI with the icon's MIME type. Any
     * exception, including the one thrown when the MIME type is null, is logged as a warning and
     * yields null instead of failing the whole update.
     */
    private fun getIconDataURI(group: XdUserGroup): String? {
        try {
            return group.icon?.let { icon -> icon.withContent { DataURI(icon.mimeType!!, it).dataURI } }
        } catch (e: Exception) {
            persistentLog.warn("Can't export icon", e)
        }

        return null
    }
}
