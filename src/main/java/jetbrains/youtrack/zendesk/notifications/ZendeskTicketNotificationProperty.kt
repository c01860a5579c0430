/*
 * Spring bean named ticketNotificationProperty that keys a ZendeskTicketDTO in notification data
 * under name ticket and type ZendeskTicket.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("ticketNotificationProperty")
class ZendeskTicketNotificationProperty : NotificationDataProperty<ZendeskTicketDTO> {
    override val name: String get() {
        return "ticket"
    }

    override val type: String get() {
        return "ZendeskTicket"
    }
}
