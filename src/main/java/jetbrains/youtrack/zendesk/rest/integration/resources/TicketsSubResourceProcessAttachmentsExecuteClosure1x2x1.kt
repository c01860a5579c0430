/*
 * Lazily builds the message that the issue's direct attachments, as opposed to comment ones, are
 * being processed.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.processAttachments
 */
internal class TicketsSubResourceProcessAttachmentsExecuteClosure1x2x1(private val idReadable: String) : () -> Any? {
    override fun invoke(): Any? {
        return "Processing direct attachments to issue $idReadable"
    }
}
