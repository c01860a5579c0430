/*
 * Exposes three Spring beans as top-level properties; each property access fetches the bean by
 * name from ServiceLocator and casts it to the declared type.
 */
package jetbrains.youtrack.zendesk

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationGroup

val ticketSharingInfoService: TicketSharingInfoService get() = ServiceLocator.getBean("ticketSharingInfoService") as TicketSharingInfoService

val zendeskIssueLinksProvider: ZendeskLinksProvider get() = ServiceLocator.getBean("zendeskIssueLinksProvider") as ZendeskLinksProvider

val zendeskGroup: AbstractNotificationGroup get() = ServiceLocator.getBean("zendeskGroup") as AbstractNotificationGroup
