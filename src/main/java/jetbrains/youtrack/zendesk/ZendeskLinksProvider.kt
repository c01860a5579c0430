package jetbrains.youtrack.zendesk

import jetbrains.youtrack.zendesk.persistent.XdAgreement
import org.springframework.stereotype.Component

/**
 * Links a shared ticket in the helpdesk that shares it.
 */
@Component("zendeskIssueLinksProvider")
class ZendeskLinksProvider {
    fun getIssueUrl(agreement: XdAgreement, ticketId: Int): String =
            "${agreement.senderUrl.removeSuffix("/")}/agent/tickets/$ticketId"
}
