/*
 * Runs as a background job that copies attachments from a Zendesk ticket's description and
 * comments into a YouTrack issue. The issue id and reporter are read first, in their own
 * transactions. Description attachments are then handed one by one to a separate transactional
 * closure. Comment attachments follow, each in its own transaction run under the reporter as the
 * temporary server principal. Any throwable is caught and logged as a warning, so it does not
 * escape the job.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDComment

/**
 * A null description or comment list just skips that part; each pair maps a Zendesk comment to the
 * YouTrack comment that receives its files.
 */
class TicketsSubResourceProcessAttachmentsClosure(private val descriptionComment: NHDComment?, private val comments: List<Pair<NHDComment, XdIssueComment>>?,
                                                  private val issue: XdIssue, private val resource: TicketsSubResource, private val agreement: XdAgreement) : Job() {

  override fun execute() {
    // Read before the try so the id is also available to the warning in the catch block.
    val issueId = transactional { issue.idReadable }

    try {
      val reporter = transactional { issue.reporter }
      TicketsSubResource.logger.debug(TicketsSubResourceProcessAttachmentsExecuteClosure1x1(issueId))
      descriptionComment?.let {
        TicketsSubResource.logger.debug(TicketsSubResourceProcessAttachmentsExecuteClosure1x2x1(issueId))
        it.attachments?.forEach { attachment ->
          transactional(TicketsSubResourceProcessAttachmentsExecuteClosure1x2x2x1(resource, reporter, agreement, issue, attachment, issueId))
        }
      }
      comments?.let { notNullComments ->
        TicketsSubResource.logger.debug(TicketsSubResourceProcessAttachmentsExecuteClosure1x3x1(issueId))
        notNullComments.forEach { (zendeskComment, ytComment) ->
          zendeskComment.attachments?.forEach {
            // One transaction per attachment.
            transactional { _ ->
              // runs as the reporter and flushes before the principal is restored
              val userEntity = reporter.entity
              val manager = principalManager
              try {
                manager.setTemporaryServerPrincipal(userEntity)
                TicketsSubResource.logger.debug { "Adding attachment ${it.filename} to issue $issueId to comment ${ytComment.xdId}" }
                // Attribution uses the YouTrack comment's author, while permissions come from the
                // reporter set above.
                with(resource) { agreement.processAttachment(issue, it, ytComment.author, ytComment) }
                flush()
              } finally {
                // In finally so the principal is restored even when processing or flushing throws.
                manager.unsetTemporaryServerPrincipal()
              }
            }
          }
        }
      }
    } catch (e: Throwable) {
      TicketsSubResource.logger.warn(e) { "Failed to prcess attachments from issue $issueId" }
    }
  }
}
