/*
 * REST view of an Upsource changes processor, backed by the persistent XdUpsourceChangesProcessor.
 * It exposes the linked server and Upsource project identifiers. Only users with application
 * admin-update permission may change it. An update copies the enabled flag and related projects,
 * then starts a pull from the server.
 */
package jetbrains.youtrack.integration.upsource.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.noopSecurityFilter
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.integration.gap.ChangesProcessor
import jetbrains.youtrack.integration.upsource.upsourceService
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceServer

open class UpsourceChangesProcessor : ChangesProcessor() {

  override val xdEntity: XdUpsourceChangesProcessor by entityDelegate()

  /**
   * Reads the server through a no-op security filter. By contrast, the hub resource id and project
   * name below pass through ChangesProcessor.securityFilter, and the resource key has no filter.
   */
  override val server: UpsourceServer? by directed(UpsourceServer::class.java).filter(noopSecurityFilter())

  val upsourceHubResourceKey: String? by string()

  val upsourceHubResourceId: String? by string().filter(ChangesProcessor.securityFilter)

  val upsourceProjectName: String? by string().filter(ChangesProcessor.securityFilter)

  override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

  override fun updateFrom(that: Entity) {
    apply(that, ChangesProcessor::enabled)
    updateRelatedProjects(that)
    updateProgress(that, {
      // Casts the entity's server to XdUpsourceServer, so a server of any other type throws
      // ClassCastException.
      upsourceService.asyncPull(xdEntity.server as XdUpsourceServer, xdEntity)
    })
  }
}
