/*
 * Turns change events from the remote hub about users, groups, teams, roles, license settings and
 * projects into calls on the local UserPermissionChangeListener beans. Nothing is received until
 * install registers the six adapter objects with a RemoteAPI. Each adapter checks the event and
 * picks one of three scopes: one user found by hub uuid, the users of a group found by hub uuid,
 * or a refresh of all permissions. The injected listener list is the only shared state, and every
 * scope fans out over it.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.remote.api.RemoteAPI
import jetbrains.youtrack.api.ring.UserPermissionChangeListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.size
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@LocalScoped
class AggregatingPermissionChangeListener {
  /**
   * Injection is optional, so with no listener beans the empty default stays; events are still
   * filtered and looked up, but no listener is called.
   */
  @Autowired(required = false)
  var localListeners: List<UserPermissionChangeListener> = emptyList()

  private val hubUserListener: Listener<User> = object : HubListenerAdapter<User>() {
    override fun updated(updated: Event) {
      // An update that changes none of these fields notifies no one.
      if (updated.changes.any { it.fieldName in setOf("organizationRoles", "projectRoles", "groups", "teams", "isRequiredTwoFactorAuthentication") }) {
        userPermissionsChanged(updated.targetId)
      }
    }
  }

  private val hubGroupListener: Listener<UserGroup> = object : HubListenerAdapter<UserGroup>() {
    override fun updated(updated: Event) {
      if (updated.changes.any { it.fieldName in setOf("organizationRoles", "projectRoles", "requiredTwoFactorAuthentication", "teams", "parent") }) {
        groupPermissionsChanged(updated.targetId)
      }
    }
  }

  private val hubTeamListener: Listener<ProjectTeam> = object : HubListenerAdapter<ProjectTeam>() {
    override fun updated(updated: Event) {
      if (updated.changes.any { it.fieldName in setOf("organizationRoles", "projectRoles") }) {
        // Team events reuse the group path, so the team's hub uuid must match an XdUserGroup's
        // hubUuid, or nothing is notified.
        groupPermissionsChanged(updated.targetId)
      }
    }
  }

  private val roleListener: Listener<Role> = object : HubListenerAdapter<Role>() {
    override fun updated(updated: Event) {
      if (updated.changes.any { it.fieldName == "permissions" }) {
        allPermissionsChanged()
      }
    }
  }

  private val licenseListener: Listener<Settings> = object : HubListenerAdapter<Settings>() {
    override fun updated(updated: Event) {
      // License settings are matched by target type rather than by changed fields, so any update
      // to them triggers a full refresh.
      if (updated.targetType == "LicenseSettings") {
        allPermissionsChanged()
      }
    }
  }

  private val projectListener: Listener<Project> = object : HubListenerAdapter<Project>() {
    override fun updated(updated: Event) {
      if (updated.changes.any { it.fieldName in setOf("archived", "organization") }) {
        allPermissionsChanged()
      }
    }
  }

  /**
   * Each call adds all six listeners to their DAOs.
   */
  fun install(api: RemoteAPI) {
    api.userDAO.addListener(hubUserListener)
    api.userGroupDAO.addListener(hubGroupListener)
    api.projectTeamDAO.addListener(hubTeamListener)
    api.roleDAO.addListener(roleListener)
    api.settingsDAO.addListener(licenseListener)
    api.projectDAO.addListener(projectListener)
  }

  private fun userPermissionsChanged(uuid: String) {
    // If no local user has this hub uuid, no listener is called.
    XdUser.all().filter { it.hubUuid eq uuid }.firstOrNull()?.let { user ->
      localListeners.forEach { listener -> listener.permissionsChanged(sequenceOf(user)) }
    }
  }

  private fun groupPermissionsChanged(uuid: String) {
    XdUserGroup.all().filter { it.hubUuid eq uuid }.firstOrNull()?.let { group ->
      localListeners.forEach { listener ->
        // The all-users group and large groups fall back to a full permission refresh
        if (!group.allUsersGroup && group.users.size() <= 2500) {
          // Example: a group of 2500 users gets a per-user call, while one of 2501 gets the
          // argumentless call; the size check runs again for each listener.
          listener.permissionsChanged(group.users.asSequence())
        } else {
          listener.permissionsChanged()
        }
      }
    }
  }

  private fun allPermissionsChanged() {
    // The argumentless call asks each listener to refresh permissions without a user list.
    localListeners.forEach { it.permissionsChanged() }
  }
}
