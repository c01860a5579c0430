/*
 * Gives the browser the persistentEntityStore bean, looked up within JetPassLocalScope, and marks
 * stores read-only by default.
 */
package jetbrains.hub.server.entityBrowser

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.youtrack.api.webr.inLocalScope
import jetbrains.xodus.browser.web.EmbeddableWebApplication

class EmbeddedEntityBrowserWebApplication : EmbeddableWebApplication({
  val scope = JetPassLocalScope.get()
  scope.inLocalScope {
    listOf(scope.getBean("persistentEntityStore") as PersistentEntityStoreImpl)
  }
}) {
  // An unset property counts as true, and any value other than "true", ignoring case, gives false.
  override fun PersistentEntityStoreImpl.isForcedlyReadonly() =
    System.getProperty("hub.entity.browser.forcedReadonly", "true")?.toBoolean() ?: true
}
