/*
 * Persistent Upsource change processor that extends the common VCS processor. It stores the hub
 * resource key and id, the project name, an orphan flag and a hash, and builds its log prefix from
 * them. It also supplies the no-user reasons the common code reports. Access checks combine the
 * Upsource service's read-revisions permission with the hub permission cache.
 */
package jetbrains.youtrack.integration.upsource.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.upsource.upsourceService
import jetbrains.youtrack.integration.upsource.ringAPI
import jetbrains.charisma.ring.ringDataStore

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

import mu.KLoggable

@ApiJsDocIgnore
class XdUpsourceChangesProcessor(entity: Entity) : XdVcsChangeProcessor(entity) {

  companion object : XdNaturalEntityType<XdUpsourceChangesProcessor>("UpsourceChangesProcessor", LegacyStoreContainer), KLoggable {
    override val logger = logger()
  }

  /**
   * New processors start enabled.
   */
  override fun constructor() {
    enabled = true
  }

  /**
   * Missing, ambiguous and email-less users all report the Upsource no-user reason; only
   * non-committers get the general VCS one.
   */
  override val NO_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.UPSOURCE_NO_USER

  override val MULTI_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.UPSOURCE_NO_USER

  override val NOT_COMMITER_USER_REASON: XdNoUserReason
    get() = XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP

  override val NO_EMAIL_REASON: XdNoUserReason
    get() = XdNoUserReason.UPSOURCE_NO_USER

  /**
   * E.g. project PRJ, name web, key k1 yields "Upsource Integration [PRJ<-web(k1)]: ".
   */
  override val logPrefix: String
    get() = "Upsource Integration [" +
      project.shortName +
      "<-" +
      upsourceProjectName +
      "(" +
      upsourceHubResourceKey +
      ")]: "

  var orphan by xdBooleanProp()
  var hash by xdStringProp()
  var upsourceHubResourceKey by xdRequiredStringProp()
  var upsourceHubResourceId by xdStringProp()
  var upsourceProjectName by xdStringProp()

  /**
   * Service and system users always pass. Other users are denied if either the permission id or
   * their ring id cannot be found. Otherwise they pass if that permission reaches this project's
   * ring project or the global project.
   */
  override fun isAccessible(user: XdUser): Boolean {
    if (user.isService || user.isSystem) {
      return true
    }

    val permissionId = upsourceService.getReadRevisionsPermissionId(server as XdUpsourceServer) ?: run {
      logError("Failed to find id of a permission that defines if a user has access to an Upsource project")
      return false
    }
    val userRingId = ringDataStore.getUserRingId(user) ?: run {
      logger.warn { "ring id is not specified for ${user.login}" }
      return false
    }

    val accessibleProjectIds = ringAPI.permissionCache.user(userRingId, true)
      .withPermission(permissionId)
      .accessibleProjects
    val globalProjectId = ringAPI.projectDAO.global.id

    val projectRingId = ringDataStore.getProjectRingId(project)

    // A grant on the global project covers every project.
    return accessibleProjectIds.contains(projectRingId) || accessibleProjectIds.contains(globalProjectId)
  }

  /**
   * Seeing changes requires exactly the same access as isAccessible.
   */
  override fun canSeeChanges(user: XdUser): Boolean {
    return isAccessible(user)
  }
}
