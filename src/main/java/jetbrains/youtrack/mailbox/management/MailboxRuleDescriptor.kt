/*
 * Read-only view of one mailbox rule, with a nullable target address, folder and commands.
 */
package jetbrains.youtrack.mailbox.management

interface MailboxRuleDescriptor {

  val entityId: String
  val toEmail: String?
  val folder: String?
  val deleteAfterFetch: Boolean
  val newIssueCommand: String?
  val newCommentCommand: String?
  val newUserPolicy: String

}
