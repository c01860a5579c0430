/*
 * Mirrors Hub project events onto local projects and their team groups. An update reads the Hub
 * project once and copies its archived flag, icon and description onto each local project the
 * cache maps to that Hub id, skipping removed projects and those scheduled for removal; non-global
 * projects also get their team group renamed. A removal deletes the project's team group or, when
 * the group is still in use, unlinks it and re-adds it to Hub as a standalone group.
 */
package jetbrains.youtrack.ring.listeners.hub

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.api.user.userGroupMergeHandlers
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.icon
import jetbrains.youtrack.persistent.scheduledForRemoval
import jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.findTeamByProjectUuid
import jetbrains.youtrack.ring.teamGroup
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.sync.hubUuidCache
import kotlinx.dnq.query.toList

class ProjectHubEventListener : FilteringHubEventListener<Project>(true) {

    override fun handleUpdated(event: Event) {
        // Fetched once and shared by all matching local projects; the loop requires it to be
        // non-null for any project it processes.
        val hubProject = ringApi.projectDAO.get(event.targetId)
        hubUuidCache.getProjects(event.targetId)
                .filter { !it.isRemoved }
                .forEach {
                    xdProject ->
                    if (!xdProject.scheduledForRemoval) {
                        xdProject.apply {
                            archived = hubProject!!.isArchived()!!
                            // The icon is replaced only when Hub sends one, so a project without a
                            // Hub icon keeps its current file; the data URI supplies the new
                            // file's bytes and MIME type.
                            hubProject.icon?.let {
                                DataURI(it).let {
                                    dataURI ->
                                    icon = XdPersistentFile.new {
                                        content = dataURI.content.inputStream()
                                        name = "project.img"
                                        mimeType = dataURI.mimeType
                                    }
                                }
                            }
                            this.description = hubProject.description
                        }
                        if (!hubProject!!.isGlobal!!) {
                            // A missing team group skips only the rename for this project; its
                            // other fields are already set.
                            val teamGroup = xdProject.teamGroup ?: return@forEach
                            teamGroup.name = hubProject.name + " Team"
                        }
                    }
                }
    }

    override fun handleRemoved(event: Event) {
        XdUserGroup.findTeamByProjectUuid(event.targetId)?.let { group ->
            if (userGroupMergeHandlers.hasUsages(group)) {
                // Group is still referenced: detach it from Hub and export it as a standalone group
                group.hubUuid = null
                // Members are sent as user objects holding only their Hub id.
                hubAdapterFactory.getGroupAdapter(object : ExportGroupHubDtoBuilder() {
                    override fun build(entity: XdUserGroup): UserGroupJSON {
                        return super.build(entity).apply {
                            this.setUsers(entity.users.toList().map {
                                UserJSON().apply {
                                    id = it.hubUuid
                                }
                            })
                        }
                    }
                }).add(group)
            } else {
                group.delete()
            }
        }
    }

}
