/*
 * Lazily supplies the fixed text reporting that the 'X-Ticket-Sharing-Token' header was not found.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.findAgreement
 */
internal object TicketsSubResourceFindAgreementClosure : () -> Any? {
    override fun invoke(): Any? {
        return "'X-Ticket-Sharing-Token' header not found"
    }
}
