/*
 * Lazily builds the message that the attachment with the given filename could not be processed.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDAttachment

/**
 * @see TicketsSubResource.processAttachment
 */
internal class TicketsSubResourceProcessAttachmentClosure4(private val attachment: NHDAttachment) : () -> Any? {
    override fun invoke(): Any? {
        return "Can't process attachment " + attachment.filename
    }
}
