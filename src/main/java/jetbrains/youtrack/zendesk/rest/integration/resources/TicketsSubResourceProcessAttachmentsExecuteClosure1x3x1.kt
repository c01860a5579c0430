/*
 * Lazily builds the message that attachments on the issue's comments are being processed, given
 * its readable id.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.processAttachments
 */
internal class TicketsSubResourceProcessAttachmentsExecuteClosure1x3x1(private val idReadable: String) : () -> Any? {
    override fun invoke(): Any? {
        return "Processing comment attachments to issue $idReadable"
    }
}
