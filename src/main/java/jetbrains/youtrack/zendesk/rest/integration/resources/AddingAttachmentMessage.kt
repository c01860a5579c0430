/*
 * Lazily builds the debug text naming an incoming attachment's filename and the readable id of the
 * issue it is being added to.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDAttachment

/**
 * @see TicketsSubResource.processAttachments
 */
internal class AddingAttachmentMessage(
    private val attachment: NHDAttachment,
    private val idReadable: String
) : () -> Any? {
    override fun invoke(): Any? {
        return "Adding attachment " + attachment.filename + " to issue " + idReadable
    }
}
