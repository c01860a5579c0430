/*
 * Lazily builds a message saying a workflow blocked the update, reading the issue's readable id
 * only when invoked.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class TicketsSubResourceUpdateTicketClosure3x1(private val issue: XdIssue) : () -> Any? {
  override fun invoke(): Any? =
      "workflow prevents to update issue '${issue.idReadable}'"
}
