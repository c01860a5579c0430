/*
 * Collects the message keys used by the VCS integration in one localization container object.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1
import jetbrains.youtrack.api.l10n.localize2
import jetbrains.youtrack.api.l10n.localizeInServer1

object Localization : LocalizationMessagesContainer {
  /**
   * Unlike the delegated properties below, this is a plain key constant, so reading it yields the
   * key string itself, not localized text.
   */
  const val incorrectURL = "jetbrains.youtrack.integration.incorrect_url"
  val invalidRepositoryFormat by localize1("jetbrains.youtrack.integration.github.invalid_repository_format")
  val bitbucketHookDescription by localizeInServer1("BitBucket.hook.description")
  val youAreNotAllowedToAddNewConnectionsToVcsServers by localize0("jetbrains.youtrack.integration.hostedVcs.you_are_not_allowed_to_add_new_connections")
  val wrongServerType by localize2("jetbrains.youtrack.integration.hostedVcs.wrong_server_type_selected")
  /**
   * The check extension in Retrofit.kt raises this message with a 404 for a redirect on a method
   * other than GET or HEAD, and for a non-JSON 404.
   */
  val entityNotFoundCheckRepositoryURL by localize0("jetbrains.youtrack.integration.bitbucket_server.entityNotFoundCheckRepositoryURL")
  val appPasswordHasNotPermissionToSupportPullRequests by localize0("bitbucket.app_password.no_permission_for_pull_requests")
}
