/*
 * Top-level accessors that fetch the ticket and agreement property beans from the service locator
 * by their component names on every read.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator

val ticketNotificationProperty: ZendeskTicketNotificationProperty
    get() = ServiceLocator.getBean("ticketNotificationProperty") as ZendeskTicketNotificationProperty

val agreementNotificationProperty: ZendeskAgreementNotificationProperty
    get() = ServiceLocator.getBean("agreementNotificationProperty") as ZendeskAgreementNotificationProperty
