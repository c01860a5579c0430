/*
 * Spring bean named agreementNotificationProperty that acts as the key for storing a
 * ZendeskAgreementDTO in notification data, under name agreement and type ZendeskAgreement.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("agreementNotificationProperty")
class ZendeskAgreementNotificationProperty : NotificationDataProperty<ZendeskAgreementDTO> {
    override val name: String get() {
        return "agreement"
    }

    override val type: String get() {
        return "ZendeskAgreement"
    }
}
