/*
 * Fills a NotificationData with the command list, agreement and ticket captured at construction,
 * acting as a function that receives the data to populate. The agreement and ticket are stored as
 * ZendeskAgreementDTO and ZendeskTicketDTO objects built on each invoke, while the command list is
 * assigned without wrapping.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.zendesk.notifications.ZendeskAgreementDTO
import jetbrains.youtrack.zendesk.notifications.ZendeskTicketDTO
import jetbrains.youtrack.zendesk.notifications.agreementNotificationProperty
import jetbrains.youtrack.zendesk.notifications.ticketNotificationProperty
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newSharingInfo
 */
internal class TicketsSubResourceNewSharingInfoClosure2x1x1(
    val commandList: ICommandList,
    val agreement: XdAgreement,
    val ticket: NHDTicket
) : (NotificationData) -> Unit {
    /**
     * Sets exactly three properties, each under its own property key, and returns nothing.
     */
    override fun invoke(notifyCase: NotificationData) {
        notifyCase[commandListNotificationProperty] = commandList
        notifyCase[agreementNotificationProperty] = ZendeskAgreementDTO(agreement)
        notifyCase[ticketNotificationProperty] = ZendeskTicketDTO(ticket)
    }
}
