/*
 * Builds two Hub representations of a YouTrack project. build produces a ResourceJSON that ties
 * the project to this service's id from ringSettings. buildProject produces the ProjectJSON with
 * key, name, icon, description, archive flag, organization and owner. The two methods do not call
 * each other.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.icon
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.persistence.ringSettings

class ProjectDtoBuilder : HubDtoBuilder<XdProject, ResourceJSON> {

  override fun build(entity: XdProject): ResourceJSON {
    return ResourceJSON().also { resource ->
      resource.key = entity.shortName
      resource.setName(entity.name)
      resource.service = ServiceJSON().also {
        it.id = ringSettings.serviceId
      }
      resource.type = "youtrack-project"
      // homeUrl embeds the project's Hub UUID, so it is only set once that UUID exists.
      if (entity.hubUuid != null) {
        resource.homeUrl = "admin/editProject/${entity.hubUuid}"
      }
    }
  }

  fun buildProject(project: XdProject): ProjectJSON {
    return ProjectJSON().also {
      val projectLead = UserJSON().also { it.id = project.leader.hubUuid }
      it.setKey(project.shortName)
      it.setName(project.name)
      // With no icon, the DTO is marked as using the default icon and gets an empty icon URL.
      // Otherwise the icon's data URI is sent.
      if (project.icon == null) {
        it.setDefaultIcon(true)
        it.setIconUrl("")
      } else {
        it.setIcon(project.icon?.let { icon ->
          icon.dataUri
        })
      }
      it.setDescription(project.description)
      it.isArchived = project.archived
      // The organization is sent only when the project has one, as a reference carrying its Hub
      // UUID and name.
      project.organization?.let { organization -> it.organization = OrganizationJSON().also { hubOrganization -> hubOrganization.id = organization.hubUuid; hubOrganization.setName(organization.name) } }
      // The owner is set only when the leader is not the guest user and has a Hub UUID.
      // projectLead is built up front, so a null id simply leaves the owner unset.
      if (!(project.leader.isGuest)) {
        if (projectLead.id != null) {
          it.owner = projectLead
        }
      }

    }

  }

}
