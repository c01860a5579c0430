/*
 * Lazily builds a message naming the URL being accessed and the sender URL of the agreement's
 * Zendesk integration.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.persistent.XdAgreement

/**
 * @see TicketsSubResource.processAttachment
 */
internal class TicketsSubResourceProcessAttachmentClosure(
    private val url: String?,
    private val agreement: XdAgreement
) : () -> Any? {
    override fun invoke(): Any? {
        // A null url is concatenated as the text null.
        return "trying to access " + url + " from Zendesk integration " + agreement.senderUrl + "."
    }
}
