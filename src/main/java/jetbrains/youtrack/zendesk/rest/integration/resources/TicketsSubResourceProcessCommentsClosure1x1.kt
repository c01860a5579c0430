/*
 * Lazily builds a debug message with the resolved author's login, rendered as null when no author
 * was found.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.core.persistent.user.XdUser

internal class TicketsSubResourceProcessCommentsClosure1x1(private val commentAuthor: XdUser?) : () -> Any? {
  override fun invoke(): Any? =
      "resolved comment author is '${commentAuthor?.login}'"
}
