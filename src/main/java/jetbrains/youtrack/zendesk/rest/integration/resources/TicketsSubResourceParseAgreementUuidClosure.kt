/*
 * Builds the query condition that matches agreements whose uuid equals the first element of a
 * split string list.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.persistent.XdAgreement
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * @see TicketsSubResource.parseAgreementUuid
 */
internal class TicketsSubResourceParseAgreementUuidClosure(private val splitResult: List<String>) : (FilteringContext, XdAgreement) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, agreement: XdAgreement): XdSearchingNode {
        // Requires a non-empty list, because an empty one makes index 0 throw
        // IndexOutOfBoundsException when invoke runs.
        return with(filter) { agreement.uuid eq splitResult[0] }
    }
}
