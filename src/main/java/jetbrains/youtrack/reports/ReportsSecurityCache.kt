/*
 * Answers report permission checks by delegating to the core security API and to the user's own
 * permission lookups. It also tests group membership, either as a database query or in memory.
 * isAccessible checks a per-instance map keyed by entity and operation first, and passes itself to
 * the security service for nested checks.
 */
package jetbrains.youtrack.reports

import java.util.HashMap

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.securityService

import kotlin.Pair

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty

class ReportsSecurityCache : SecurityCache {
  /**
   * The map is created on first use. Because the key pairs an entity with an operation, each
   * operation on the same entity gets its own entry.
   */
  private val entityCache by lazy { HashMap<Pair<XdEntity, Operation>, Boolean>() }

  override fun hasPermissionInProject(permission: Permission, project: XdProject, user: XdUser) = jetbrains.youtrack.core.security.security.hasPermission(user, permission, project)

  override fun hasPermission(entityType: String, operation: Operation, project: XdProject, user: XdUser): Boolean = user.hasPermission(entityType, operation, project)
  /**
   * The intersection runs as a query, and any shared group means true.
   */
  fun isUserInGroups(groups: XdQuery<XdUserGroup>, user: XdUser) = groups.intersect(user.groups).isNotEmpty()
  /**
   * The user's groups are collected into a set once, so each check is a hash lookup. An empty
   * groups argument returns false.
   */
  fun isUserInGroups(groups: Iterable<Entity>, user: XdUser): Boolean {
    val userGroups = user.groups.entityIterable.toSet()
    return groups.any { userGroups.contains(it) }
  }


  override fun isAccessible(xdEntity: XdEntity, operation: Operation, user: XdUser): Boolean {
    val key = xdEntity to operation
    // The service is called only when the map has no entry; a stored false is returned as it is.
    return entityCache[key] ?: securityService.isAccessible(xdEntity, null, operation, user, this)
  }
}
