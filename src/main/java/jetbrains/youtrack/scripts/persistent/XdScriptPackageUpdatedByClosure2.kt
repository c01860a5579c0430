/*
 * Builds a localized message about how many workflows a user owns.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.getLocalizer

internal object XdScriptPackageUpdatedByClosure2 : (List<Entity>, Boolean) -> String {
  /**
   * The Boolean is ignored, and the list size fills the {0} placeholder, so 3 entities give 3.
   */
  override fun invoke(linkedEntities: List<Entity>, unused: Boolean) =
    getLocalizer().localizedMsg("Workflow.User_is_owner_of_{0}workflows", linkedEntities.size)
}
