/*
 * Guard and lookup helpers for the user REST resources. The assert functions either return
 * normally or throw ForbiddenException, so callers run them before any change. getShareGroup
 * checks the share permission and resolves a group name into an XdUserGroup. getFilteredUsers and
 * getUserRolesLegacy pick users by group, role and project, working from roles held directly or
 * through groups. The URL builder and the two parameter-name constants are used by the
 * saved-search resource.
 */
package jetbrains.youtrack.rest.user

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.userRoles
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.rest.assertExist
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import webr.framework.url.UrlUtil
import webr.framework.url.UrlUtil.Url

/**
 * The message does not say whether the user is missing or only hidden, so one check answers both
 * cases.
 */
fun assertCanReadProfile(targetUser: XdUser) {
  if (!userProfileService.isProfileAccessible(Operation.READ, targetUser)) {
    throw ForbiddenException("User not found or you have no permission to read user.")
  }
}

/**
 * With no project, only the global permission is checked. With a project, the archived check runs
 * first. So a user who has the permission in an archived project still gets the "archived" error
 * unless they hold ADMIN_UPDATE_APP.
 */
fun assertHasPermission(permission: Permission, project: XdProject? = null) {
  if (project == null) {
    xdLoggedInUser.let {
      if (!it.hasPermission(permission)) {
        throw ForbiddenException("You have no permission to ${permission.name}.")
      }
    }
  } else {
    if (project.archived && !xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) {
      throw ForbiddenException("Project ${project.shortName} is archived.")
    }

    xdLoggedInUser.let {
      if (!it.hasPermissionInProject(permission, project)) {
        throw ForbiddenException("In project ${project.shortName} you have no permission to ${permission.name}.")
      }
    }
  }
}

/**
 * A null or empty name returns null with no permission check, so clearing a share never needs
 * SHARE_WATCH_FOLDER. Any other name needs that permission and must match an existing group.
 * Otherwise assertExist reports the failure under parameterName.
 */
fun getShareGroup(parameterName: String, name: String?): XdUserGroup? {
  return if (name.isNullOrEmpty()) {
    null
  } else {
    assertHasPermission(Permission.SHARE_WATCH_FOLDER)
    XdUserGroup.find(name).apply { assertExist(parameterName, this, name, true) }
  }
}

/**
 * If the role lacks the requested permission, no user can match, so this returns early. Past that
 * check, permission is not used again. project only narrows the result when a role is given.
 */
fun getFilteredUsers(group: XdUserGroup?, role: XdRole?, project: XdProject?, permission: Permission?): Sequence<XdUser> {
  if (role != null && permission != null && !role.hasPermission(permission)) {
    return emptySequence()
  }
  // Without a group, all users are scanned; the sequence is lazy, so filters run as it is
  // consumed.
  return (group?.getAggregatedUsers() ?: XdUser.allUsers).asSequence().let { users ->
    if (role == null) {
      users.filter {
        it.isAccessible(Operation.READ, xdLoggedInUser)
      }
    } else {
      if (project != null) {
        users.filter {
          getUserRolesLegacy(it).any { userRole ->
            userRole.role == role && userRole.projects.contains(project)
          }
        }
      } else {
        users.filter {
          getUserRolesLegacy(it).any { userRole ->
            userRole.role == role
          }
        }
      }
    }
  }
}

/**
 * Direct roles and every group's roles are joined, then sorted by role name; duplicates are kept.
 */
fun getUserRolesLegacy(user: XdUser): Iterable<XdUserRole> {
  return (user.userRoles.asIterable() + user.groups.asIterable().flatMap { it.groupRoles.asIterable() }).sortedBy { it.role.name }
}

fun getUserUrl(userLogin: String): Url =
  UrlUtil.getRestPathUri("admin", "user").addPathElements(userLogin).addQueryParameters()

/**
 * These names serve both as query parameter names and as the parameter reported in getShareGroup
 * errors.
 */
const val visibleForGroupName: String = "visibleForGroup"
const val updatableByGroupName: String = "updatableByGroup"
