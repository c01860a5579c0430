/*
 * Holds the Upsource integration's localized messages, each resolved by its key through a
 * delegate.
 */
package jetbrains.youtrack.integration.upsource

import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1

object Localization {

  /**
   * Takes one argument, which fills the {0} placeholder in the message.
   */
  val discoveryFailure by localize1("UpsourceServer.Something_went_wrong_when_discovering_Upsource_servers_and_projects_{0}")
  val noCorrespondingUpsourceProjectFound by localize0("UpsourceServer.No_corresponding_Upsource_project_found")
}
