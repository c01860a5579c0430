/*
 * Stores a role entity with lookups by key and by permission. It grants or revokes permissions
 * matched by key, and blocks renaming or deleting the two protected team roles. Merging hands each
 * other role to shared handlers, deletes it with the merge action, then overwrites this role's
 * fields.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlin.reflect.KMutableProperty1
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.merge.role.RoleMergeHandlers
import jetbrains.youtrack.core.security.Permission
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * Resolved through Spring and shared by every role's merge.
 */
private val roleMergeHandlers by SpringUtils.bean<RoleMergeHandlers>()

class XdRole(entity: Entity) : XdBaseRole(entity) {

  companion object : XdUUIDObjectNaturalEntityType<XdRole>("JPRole") {

    // Built-in team roles whose key can be neither changed nor deleted
    val PROTECTED_TEAM_ROLE_KEYS = setOf(
      "project-admin",
      "developer")

    /**
     * Key and name are indexed separately, so each must be unique alone, not only as a pair.
     */
    override val compositeIndices: List<List<KMutableProperty1<XdRole, String>>> = listOf(
      listOf(XdRole::key),
      listOf(XdRole::name))

    /**
     * Null when no stored role has this key.
     */
    val projectAdminRole: XdRole?
      get() = all().firstOrNull(XdRole::key eq "project-admin")

    val developerRole: XdRole?
      get() = all().firstOrNull(XdRole::key eq "developer")

    /**
     * A null key or name leaves that field unset.
     */
    fun new(key: String? = null, name: String? = null): XdRole {
      return new {
        initUUID()
        key?.let { this.key = it }
        name?.let { this.name = it }
        logger.info("new role: $key - $name")
      }
    }

    fun byPermission(permission: XdPermission): XdQuery<XdRole> {
      return XdRole.query(XdRole::permissions contains permission)
    }
  }

  /**
   * Grants the stored permission that has the key of the given local one; a key not stored is skipped.
   */
  fun addPermission(permission: Permission) {
    XdPermission.query(XdPermission::key eq permission.key).firstOrNull()?.let { permissions.add(it) }
  }

  // As with addPermission, an unknown key changes nothing.
  fun removePermission(permission: Permission) {
    XdPermission.query(XdPermission::key eq permission.key).firstOrNull()?.let { permissions.remove(it) }
  }

  override val presentation: String
    get() = key

  override fun beforeFlush() {
    super.beforeFlush()
    // The stored key is checked, so renaming "developer" to "dev" throws, but renaming another
    // role to "developer" is not stopped here.
    val key = getOldValue(XdRole::key)
    if (key in PROTECTED_TEAM_ROLE_KEYS && hasChanges(XdRole::key)) {
      throwUserConstraintValidationException(this, "Key of the role [$key] $name cannot be changed")
    }
  }

  override fun destructor() {
    // The stored key is used, so a protected role still cannot be deleted after its key was
    // changed in the same transaction.
    val key = getOldValue(XdRole::key)
    if (key in PROTECTED_TEAM_ROLE_KEYS) {
      throwUserConstraintValidationException(this, "Role [$key] $name cannot be deleted")
    }
    super.destructor()
  }

  fun merge(others: Iterable<XdRole>, key: String?, name: String?, description: String?) {
    // With no others, nothing changes, not even key, name or description.
    if (others.none()) return
    others.forEach { other ->
      merge(other)
    }
    // An empty string counts as no change, like null.
    key?.let { if (it.isNotEmpty()) this.key = key }
    name?.let { if (it.isNotEmpty()) this.name = name }
    description?.let { if (it.isNotEmpty()) this.description = description }
  }

  private fun merge(removedRole: XdRole) {
    // Handlers run before deletion, while the removed role's links still exist.
    roleMergeHandlers.merge(removedRole, this)
    removedRole.delete(this, XdMergeAction.MERGE)
  }
}
