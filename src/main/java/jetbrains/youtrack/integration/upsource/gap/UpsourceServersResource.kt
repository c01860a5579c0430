/*
 * Publishes stored Upsource server records as a REST collection under the admin integrations path,
 * wrapping each record through a simple type mapping to the UpsourceServer view.
 */
package jetbrains.youtrack.integration.upsource.gap

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceServer

import kotlin.sequences.Sequence

@Path("admin/integrations/upsourceServers")
class UpsourceServersResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdUpsourceServer, UpsourceServer::class.java)) {
  /**
   * Lazily walks every stored server and wraps each entity, so nothing is fetched until the
   * sequence is consumed.
   */
  override fun getAll(): Sequence<DatabaseEntity> = XdUpsourceServer.all().entityIterable.asSequence().map { typeMapping.wrap(it) }

  override fun assertUpdateAccess() {
    assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
  }

  /**
   * Reading needs app admin read rights or project update rights, while writes need app update
   * rights.
   */
  override fun assertAccess() {
    assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP) ||
      xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT))
  }
}
