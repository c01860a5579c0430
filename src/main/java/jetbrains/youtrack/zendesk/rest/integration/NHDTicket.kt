/*
 * Builds the XML "ticket" element for a ticket sharing record, filling every property once at
 * construction from the given XdTicketSharingInfo and its issue. The default arguments give JAXB a
 * no-argument constructor, and an instance built that way has all fields null. Requester and
 * current actor become NHDUser entries through XdUserSharingInfo.findOrNew under the ticket's
 * agreement, and comments become NHDComment entries.
 */
package jetbrains.youtrack.zendesk.rest.integration

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.persistent.XdUserSharingInfo
import jetbrains.youtrack.zendesk.persistent.requestedAt
import kotlinx.dnq.query.asSequence

@XmlRootElement(name = "ticket")
@XmlType(name = "NHDTicket")
class NHDTicket(ticketInfo: XdTicketSharingInfo? = null, ignoreStatus : Boolean = false) {
    @field:XmlElement(name = "uuid") var uuid = ticketInfo?.uuid
    @field:XmlElement(name = "original_id") var original_id = ticketInfo?.originalId
    @field:XmlElement(name = "subject") var subject : String? = ticketInfo?.issue?.summary
    @field:XmlElement(name = "requested_at")
    var requested_at: String? = ticketInfo?.issue?.requestedAt
    /**
     * With ignoreStatus true, status stays null, even when the ticket has one.
     */
    @field:XmlElement(name = "status") var status = if (ignoreStatus) null else ticketInfo?.status
    @field:XmlElement(name = "requester")
    var requester = ticketInfo?.let { NHDUser(XdUserSharingInfo.findOrNew(it.issue.reporter, ticketInfo.agreement)) }
    @field:XmlElement(name = "current_actor")
    var current_actor = ticketInfo?.let { NHDUser(XdUserSharingInfo.findOrNew(xdLoggedInUser, ticketInfo.agreement)) }
    // only comments the reporter is allowed to read are shared
    @field:XmlElement(name = "comments")
    var comments = ticketInfo?.let { ticketInfo ->
        val issue = ticketInfo.issue
        // Filtering runs before mapping, so getOrCreateCommentUuid is called only for comments
        // that pass the reporter's READ check.
        issue.comments.asSequence()
                .filter { it.isAccessible(Operation.READ, issue.reporter) }
                .map { NHDComment(it, ticketInfo.getOrCreateCommentUuid(it), ticketInfo.agreement) }
                .toList()
    }
    @field:XmlElement(name = "custom_fields")
    var custom_fields = ticketInfo?.let { NHDCustomFields(emptyMap()) }
    @field:XmlElement(name = "tags") var tags = ticketInfo?.tags
}
