/*
 * Marks a comment as Markdown; one stateless shared instance serves every caller.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.persistent.XdIssueComment

internal object TicketsSubResourceProcessCommentsClosure1x2 : (XdIssueComment) -> Unit {
  override fun invoke(comment: XdIssueComment) {
    comment.usesMarkdown = true
  }
}
