/*
 * Maps an issue tag to its name, for use wherever a tag-to-string function is expected.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.youtrack.persistent.XdIssueTag

internal object XdTicketSharingInfoTagsClosure : (XdIssueTag) -> String {
  override fun invoke(it: XdIssueTag): String = it.name
}
