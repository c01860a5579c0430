/*
 * Exposes XdGantt entities under the gantts REST path as Gantt objects, using the shared Xodus
 * root-sequence resource with the default security filter; only the update access check is
 * customized here.
 */
package jetbrains.youtrack.gantt.rest

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource

import org.springframework.stereotype.Component

@Path("gantts")
@Component
class GanttsResource : XodusRootEntitySequenceResource(
  gapStoreProvider,
  SimpleTypeMapping(XdGantt, Gantt::class.java),
  defaultSecurityFilter){

  /**
   * Update is allowed when the logged-in user has either the app-wide admin update permission or
   * the project update permission; otherwise assertAccess receives false.
   */
  override fun assertUpdateAccess() {
    val currentUser = xdLoggedInUser
    assertAccess(currentUser.hasPermission(Permission.ADMIN_UPDATE_APP) ||
      currentUser.hasPermission(Permission.UPDATE_PROJECT))
  }

}
