/*
 * Acts as a predicate over issue tags that is true for every tag except one whose name equals the
 * star service's star name.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.persistent.XdIssueTag

internal object XdTicketSharingInfoTagsExistingTagsClosure2x1 : (XdIssueTag) -> Boolean {
  override fun invoke(it: XdIssueTag): Boolean = it.name != starService.starName
}
