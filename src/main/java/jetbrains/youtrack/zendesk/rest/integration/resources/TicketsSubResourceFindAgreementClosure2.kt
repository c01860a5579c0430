/*
 * Lazily supplies the fixed text reporting that no agreement matched the 'X-Ticket-Sharing-Token'
 * header.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.findAgreement
 */
internal object TicketsSubResourceFindAgreementClosure2 : () -> Any? {
    override fun invoke(): Any? {
        return "agreement not found by 'X-Ticket-Sharing-Token' header"
    }
}
