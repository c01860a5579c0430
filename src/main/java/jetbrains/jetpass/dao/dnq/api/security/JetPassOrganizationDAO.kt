/*
 * Stores organizations as XdOrganization entities and exposes them as the Organization API type,
 * building on the named mutable DAO base. Creation is gated by a single permission. updateEntity
 * copies only the fields the incoming item sets, normalizes icons and merges the project list.
 * Membership calls for projects, users, groups and teams all go through one generic helper, which
 * resolves both ends inside a DAO transaction and adds or removes the member on the relation the
 * caller picks.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.merge
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.isDefined

class JetPassOrganizationDAO(container: JetPassDAOContainer) :
  JetPassNamedMutableDAO<Organization, XdOrganization>(container),
  OrganizationDAO {

  override val entityType = XdOrganization
  override val apiType = Organization::class.java
  override val security: JetPassOrganizationSecurity = JetPassOrganizationSecurity()
  override val queryExecutor = QueryExecutor(XdOrganization, security)

  override fun getAllItems(): Sequence<Organization> =
    super.getAllItems()

  /**
   * Builds a query node that matches the stored name column exactly against the given name.
   */
  override fun nameFilter(name: String): NodeBase = XdOrganization::name.getDBName() eq name

  /**
   * The item argument is ignored, so every create request is allowed or refused by the same
   * permission key.
   */
  override fun canCreate(item: Organization?) = hasPermission("jetbrains.jetpass.organization-create")

  override fun createEntity(item: Organization) =
    XdOrganization.new(item.id, item.key, item.name)

  /**
   * Each field is written only when the item carries a non-null value and the stored value is
   * undefined or different. A null field leaves the stored value untouched.
   */
  override fun updateEntity(xd: XdOrganization, item: Organization) {
    item.key?.let { value ->
      if (!xd.isDefined(XdOrganization::key) || value != xd.key) {
        xd.key = value
      }
    }
    item.name?.let { value ->
      if (!xd.isDefined(XdOrganization::name) || value != xd.name) {
        xd.name = value
      }
    }
    item.description?.let { value ->
      if (!xd.isDefined(XdOrganization::description) || value != xd.description) {
        // An empty string clears the stored description to null instead of saving an empty value.
        xd.description = value.ifEmpty { null }
      }
    }
    item.emailDomain?.let { value ->
      if (!xd.isDefined(XdOrganization::emailDomain) || value != xd.emailDomain) {
        xd.emailDomain = value.ifEmpty { null }
      }
    }

    // A non-empty data URI is decoded, and images other than SVG are resized with a 128 by 128
    // limit. If decoding returns null, the icon is left unchanged. An empty string clears the
    // icon.
    item.icon?.let { iconDataURI ->
      if (iconDataURI.isNotEmpty()) {
        val maxWidth = 128
        val maxHeight = 128
        iconDataURI.fromDataURI()?.also { icon ->
          if (icon.mimeType != "image/svg+xml") {
            icon.resize(maxWidth, maxHeight)
          }
          val old = if (xd.isDefined(XdOrganization::icon)) xd.icon else null
          // Both images are re-encoded to data URIs for comparison. When they match, the freshly
          // decoded copy is deleted and the stored icon is kept.
          if (old != null && old.toDataURI() == icon.toDataURI()) {
            // nothing changed
            icon.delete()
          } else {
            xd.icon = icon
          }
        }
      } else {
        xd.icon = null
      }
    }
    // Handled the same way as icon, but written to iconUrl, which also receives a decoded image
    // rather than a link.
    item.iconUrl?.let { iconDataURI ->
      if (iconDataURI.isNotEmpty()) {
        val maxWidth = 128
        val maxHeight = 128
        iconDataURI.fromDataURI()?.also { icon ->
          if (icon.mimeType != "image/svg+xml") {
            icon.resize(maxWidth, maxHeight)
          }
          val old = if (xd.isDefined(XdOrganization::iconUrl)) xd.iconUrl else null
          if (old != null && old.toDataURI() == icon.toDataURI()) {
            // nothing changed
            icon.delete()
          } else {
            xd.iconUrl = icon
          }
        }
      } else {
        xd.iconUrl = null
      }
    }

    // Merging through ProjectUpdater means each project the merge updates is also added to this
    // organization's projects.
    xd.projects.merge(ProjectUpdater(xd, container), item.projects)
  }

  override fun wrapEntity(xd: XdOrganization) = JetPassOrganization(xd, container)

  override fun resolveOrNull(id: String): XdOrganization? = entityType.resolve(id)

  override fun addProject(organizationId: String, projectId: String) {
    updateWithProject(organizationId, projectId, true)
  }

  override fun removeProject(organizationId: String, projectId: String) {
    updateWithProject(organizationId, projectId, false)
  }

  override fun addUser(organizationId: String, userId: String) {
    updateOrganization(organizationId, container.jetPassUserDAO, userId, true) { it.ownUsers }
  }

  override fun removeUser(organizationId: String, userId: String) {
    updateOrganization(organizationId, container.jetPassUserDAO, userId, false) { it.ownUsers }
  }

  override fun addGroup(organizationId: String, groupId: String) {
    updateOrganization(organizationId, container.jetPassUserGroupDAO, groupId, true) { it.groups }
  }

  override fun removeGroup(organizationId: String, groupId: String) {
    updateOrganization(organizationId, container.jetPassUserGroupDAO, groupId, false) { it.groups }
  }

  /**
   * The group is removed first. With keepUsers, every user from the group's transitiveUsers is
   * then added to the organization's ownUsers, so those users keep their membership directly.
   */
  override fun removeGroup(organizationId: String, groupId: String, keepUsers: Boolean) {
    updateOrganization(
      organizationId,
      container.jetPassUserGroupDAO,
      groupId,
      false
    ) { it.groups }
    if (keepUsers) {
      val group = container.userGroupDAO.resolve(groupId, true)
      val organization = resolve(organizationId, true, true)

      organization.ownUsers.addAll(group.transitiveUsers)
    }
  }

  override fun addTeam(organizationId: String, teamId: String) {
    updateOrganization(organizationId, container.jetPassProjectTeamDAO, teamId, true) { it.teams }
  }

  override fun removeTeam(organizationId: String, teamId: String) {
    updateOrganization(organizationId, container.jetPassProjectTeamDAO, teamId, false) { it.teams }
  }

  private fun updateWithProject(organizationId: String, projectId: String, add: Boolean) = updateOrganization(
    organizationId,
    container.jetPassProjectDAO,
    projectId,
    add
  ) { it.projects }

  /**
   * Both ids are resolved in the same transaction, and queryGetter chooses which relation changes;
   * for example, addTeam passes it.teams, so the resolved team is added to that query.
   */
  private fun <T : IdItem, XD : XdEntity> updateOrganization(
    organizationId: String,
    dao: JetPassReadOnlyDAO<T, XD>,
    entityId: String,
    add: Boolean,
    queryGetter: (XdOrganization) -> XdMutableQuery<XD>
  ) {
    container.daoTransaction {
      val organization = resolve(organizationId, true, true)
      val project = dao.resolve(entityId, true, true)

      if (add) {
        queryGetter(organization).add(project)
      } else {
        queryGetter(organization).remove(project)
      }
    }
  }


  /**
   * Reuses the project update logic and, after each update, links the updated project to the
   * organization given at construction.
   */
  private class ProjectUpdater(private val xdOrganization: XdOrganization, container: JetPassDAOContainer) :
    JetPassProjectDAO(container) {
    override fun updateEntity(xd: XdProject, item: Project) {
      super.updateEntity(xd, item)
      xdOrganization.projects.add(xd)
    }
  }
}
