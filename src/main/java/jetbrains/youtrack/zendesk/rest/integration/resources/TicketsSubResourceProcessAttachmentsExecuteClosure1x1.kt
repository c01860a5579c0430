/*
 * Lazily builds the message that attachments are being processed for the issue with this readable
 * id.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.processAttachments
 */
internal class TicketsSubResourceProcessAttachmentsExecuteClosure1x1(private val idReadable: String) : () -> Any? {
    override fun invoke(): Any? {
        return "Processing attachments to issue $idReadable"
    }
}
