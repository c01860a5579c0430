/*
 * Adds one incoming attachment to an issue inside a store session while temporarily acting as the
 * reporter user. It sets the temporary server principal, logs an AddingAttachmentMessage at debug
 * level, passes the attachment to processAttachment on the agreement and flushes. The principal is
 * unset in a finally block, so it is cleared even if processing or flushing throws.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDAttachment

/**
 * @see TicketsSubResource.processAttachments
 */
internal class TicketsSubResourceProcessAttachmentsExecuteClosure1x2x2x1(
    val resource: TicketsSubResource,
    val reporter: XdUser,
    val agreement: XdAgreement,
    val issue: XdIssue,
    val attachment: NHDAttachment,
    val idReadable: String
) : (TransientStoreSession) -> Unit {
    override fun invoke(session: TransientStoreSession) {
        val principal = reporter.entity
        val manager = principalManager
        try {
            // runs as the reporter and flushes the changes afterwards
            manager.setTemporaryServerPrincipal(principal)
            TicketsSubResource.logger.debug(AddingAttachmentMessage(attachment, idReadable))
            // with(resource) is required because processAttachment is an extension declared inside
            // TicketsSubResource, not a top-level function.
            with(resource) { agreement.processAttachment(issue, attachment, issue.reporter) }
            flush()
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }
}
